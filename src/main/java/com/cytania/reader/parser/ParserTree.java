package com.cytania.reader.parser;

import com.cytania.reader.eps.VKey;

import java.util.Hashtable;

/**
 * Class that manages tree that represents tokens that should be recognized by parser.
 * Tree consists of parserTree's. Each parserTree consists of one CharTree and knows about it's parent parserTree.
 * parserTree with key == null is root parserTree.
 * ParserTree is used as node of the tree that is used by the parser.
 * ParserTree have to created using method {@link VKey#createParserTree()}
 */
public class ParserTree {
    /**
     * parent parser tree. null if this tree is root tree
     */
    ParserTree parent;
    /**
     * children parser trees mapped by their keys
     */
    Hashtable children = new Hashtable();
    /**
     * key associated with this tree and it's CharTree
     */
    VKey key;
    /**
     * char tree associated with this tree
     */
    CharTree charTree;

    /**
     * Creates root parser tree
     */
    public ParserTree() {
        charTree = new CharTree();
    }

    /**
     * Create ParserTree with given char tree.
     *
     * @param charTree char tree
     */
    public ParserTree(CharTree charTree) {
        this.charTree = charTree;
    }

    /**
     * Create ParserTree with given char tree and key.
     */
    public ParserTree(CharTree charTree, VKey key) {
        this.charTree = charTree;
        this.key = key;
    }

    public ParserTree getChild(VKey key) {
        return (ParserTree) children.get(key);
    }

    public CharTree getCharTree() {
        return charTree;
    }

    /**
     * Register new token in CharTree
     *
     * @return last char node
     */
    public CharNode register(VKey key) {
        return register(key, null);
    }

    /**
     * register new token.
     *
     * @return last CharNode
     */
    public CharNode register(VKey key, Object userObject) {
        CharNode node = charTree.addToken(key);
        node.userObject = userObject;
        ParserTree pt = key.createParserTree();
        addChild(pt, key);
        return node;
    }

    /**
     * Adds new parserTree as child
     *
     * @param pt  child parser tree
     * @param key the key associated with this ParserTree
     */
    public void addChild(ParserTree pt, VKey key) {
        if (pt != null) {
            children.put(key, pt);
            if (pt.parent != null) {
                pt.parent.removeChild(key);
            }
            pt.parent = this;
        }
    }

    public ParserTree removeChild(VKey key) {
        charTree.remove(key);
        return (ParserTree) children.remove(key);
    }
}
