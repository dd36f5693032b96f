package com.cytania.reader.parser;

import com.cytania.reader.eps.VKey;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Stack;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Parser for streams.
 * 
 */
public abstract class StreamParser implements CharHandler {

	protected CharTree tree;

	protected CharNode current;

	protected VKey lastToken;

	protected long offset;

	ParserListener listeners;

	Hashtable keyedListeners = new Hashtable();

	protected Dictionary dictionary;

	Vector entries = new Vector();

	Stack stack = new Stack();

	protected ParserTree parserTree;

	CharHandler defaultHandler;
	CharHandler parameterHandler;

	public CharHandler unknownCharHandler;

	protected CharHandler handler;

	ParserTreeHandler treeHandler;

	Hashtable keysByToken = new Hashtable();

	/**
	 * Creates StreamParser with empty tree
	 * 
	 */
	public StreamParser() {
		this(new ParserTree());
	}

	/**
	 * Creates StreamParser and registers Enumeration of VKey elements
	 * 
	 * @param enumeration
	 *            Enumeration containing VKey elements
	 */
	public StreamParser(Enumeration enumeration) {
		this(new ParserTree());
		append(enumeration);
	}

	/**
	 * Registers Enumeration of VKey elements. Top level tokens only: only
	 * elements which parent==null will be registered
	 */
	protected void append(Enumeration enumeration) {
		while (enumeration.hasMoreElements()) {
			VKey key = (VKey) enumeration.nextElement();
			if (key.getParent() == null) {
				register(key);
			}
		}
	}

	/**
	 * Registers array of VKey objects. Top level tokens only: only elements
	 * which parent==null will be registered
	 */
	protected void append(VKey[] keys) {
		for (int i = 0; i < keys.length; i++) {
			VKey key = keys[i];
			if (key.getParent() == null) {
				register(key);
			}
		}
	}

	/**
	 * Returns the VKey registered for the token 'key'.
	 * 
	 * @param key
	 *            - ICharSequence
	 * @return VKey if such token was registered; null otherwise
	 */
	public VKey getKey(ICharSequence key) {
		return (VKey) keysByToken.get(key);
	}

	/**
	 * Creates StreamParser.
	 */
	StreamParser(ParserTree tree) {
		this.tree = tree.charTree;
		parserTree = tree;

		dictionary = new Dictionary();
		stack.push(dictionary);

		defaultHandler = createDefaultHandler();
		handler = defaultHandler;
		parameterHandler = createParameterHandler();

		treeHandler = new ParserTreeHandler(this);
		addParserListener(treeHandler);
		current = this.tree.getRootNode();
	}

	/**
	 * Registers a VKey
	 */
	public void register(VKey key) {
		register(key, null);
	}

	public void register(VKey key, VKey parent) {
		register(key, parent, true);
	}

	/**
	 * Registers a VKey and, recursively, its child keys
	 */
	public void register(VKey key, VKey parent, boolean works) {
		if (parent != null) {
			CharNode node = parserTree.getChild(parent).register(key);
			node.userObject = key.getUserObject();
			ICharSequence token = node.getToken();
			keysByToken.put(token, key);
		} else {
			CharNode node = parserTree.register(key);
			node.userObject = key.getUserObject();
			ICharSequence token = node.getToken();
			if (token == null || key == null) {
				token = node.getToken(works);
			}
			keysByToken.put(token, key);
		}
		VKey[] keys = key.getKeys();

		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				VKey child = keys[i];
				if (child != key) {
					register(child, key);
				}
			}
		}
	}

	// ------------------------------------------------------------
	// utility methods
	// ------------------------------------------------------------
	/**
	 * returns internal CharTree
	 */
	public CharTree getTree() {
		return tree;
	}

	protected CharHandler createDefaultHandler() {
		return new DefaultCharHandler(this);
	}

	protected abstract CharHandler createParameterHandler();

	/**
	 * returns the default CharHandler instance
	 */
	public CharHandler getDefaultCharHandler() {
		return defaultHandler;
	}

	// ------------------------------------------------------------
	// Parser events
	// ------------------------------------------------------------
	public void addParserListener(ParserListener l) {
		listeners = ParserEventMulticaster.add(listeners, l);
	}

	public void removeParserListener(ParserListener l) {
		listeners = ParserEventMulticaster.remove(listeners, l);
	}

	public void addParserListener(Object key, ParserListener l) {
		ParserListener element = (ParserListener) keyedListeners.get(key);
		element = ParserEventMulticaster.add(element, l);
		keyedListeners.put(key, element);
	}

	public void removeParserListener(Object key, ParserListener l) {
		ParserListener element = (ParserListener) keyedListeners.remove(key);
		element = ParserEventMulticaster.remove(element, l);
		if (element != null) {
			keyedListeners.put(key, element);
		}
	}

	public boolean postParserEvent(Object source, Entry entry) {
		boolean returnValue = true;
		if (listeners != null) {
			ParserEvent evt = new ParserEvent(source, entry);
			returnValue &= listeners.gotToken(evt);
		}

		ParserListener l = (ParserListener) keyedListeners.get(entry.getValue()
				.toString());
		if (l != null) {
			ParserEvent evt = new ParserEvent(source, entry);
			returnValue &= l.gotToken(evt);
		}

		return returnValue;
	}

	// --------------------------------------------------------
	// Dictionary pass-through methods
	// --------------------------------------------------------
	/**
	 * Returns first Entry for Object 'token'.
	 */
	public Entry get(Object token) {
		return get(token, 0);
	}

	/**
	 * Return suite element for Object 'token'.
	 */
	public Entry get(Object token, int suite) {
		return (Entry) dictionary.tokenBag.get(token, suite);
	}

	/**
	 * Returns count of entries for Object 'token'.
	 */
	public int getCount(Object token) {
		return dictionary.tokenBag.getCount(token);
	}

	// -----------------------------------------------------------
	// parsing
	// -----------------------------------------------------------
	/**
	 * Handles next char.
	 */
	public boolean nextChar(char c, long offset) {
		return handler.nextChar(c, offset);
	}

	/**
	 * Puts entry w/o parameters.
	 */
	public Entry putToken(Object token, long offset) {
		return dictionary.addEntry(token, offset);
	}

	/**
	 * Puts entry with parameters.
	 */
	public Entry putParam(ICharSequence[] sequences, long offset) {
		return dictionary.attachArguments(sequences, offset);
	}

	static public int toggle;

	/**
	 * Parses RandomAccessInput. Parser treats ISO-8859-1 charset. parse() does
	 * not close passed Stream. Parsing stops when a handler returns false.
	 */
	public void parse(RandomAccessInput in) throws IOException {
		boolean eofReached = false, cbreak = false;
		byte[] buf = new byte[255];

		long fp;
		int i, count;
		while (!eofReached && !cbreak) {
			fp = in.getFilePointer();
			if (fp >= in.length()) {
				eofReached = true;
				break;
			}
			count = in.readByteLine(buf);

			if (count <= 0) {
				break;
			}

			for (i = 0; i < count; i++) {
				cbreak = !nextChar((char) (buf[i] & 0xFF), fp + i);
				if (cbreak) {
					break;
				}
			}
		}
		return;

	}

	public void parse(File file) throws IOException {
		RandomAccessInput in = new UIOStreamBuilder(file).setBuffered(true)
				.setMaxBufferCount(5).setBufferSize(255).create();
		try {
			parse(in);
		} finally {
			IOutils.closeStream(in);
		}
	}
}
