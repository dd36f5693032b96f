/*
 * Returns every descendant of a CharNode in depth-first preorder by keeping a stack of child
 * enumerations: each node returned pushes its own children, and a level is popped once it is
 * exhausted.
 */
package com.cytania.reader.parser;

import com.cytania.util.Stack;

import java.util.Enumeration;

/**
 * Enumerates all descendants of a CharNode, depth first.
 */
class NodeChildrenEnumeration implements Enumeration {
	protected Stack stack = new Stack();

	public NodeChildrenEnumeration(CharNode root) {
		stack.push(root.children());
	}

	public boolean hasMoreElements() {
		return !stack.isEmpty() && ((Enumeration) stack.peek()).hasMoreElements();
	}

	public Object nextElement() {
		Enumeration top = (Enumeration) stack.peek();
		CharNode node = (CharNode) top.nextElement();
		Enumeration newTop = node.children();
		// Popping an exhausted level before pushing the child level keeps spent enumerations off
		// the stack, so hasMoreElements needs to check only the top.
		if (!top.hasMoreElements()) {
			stack.pop();
		}
		if (newTop.hasMoreElements()) {
			stack.push(newTop);
		}
		return node;
	}
}
