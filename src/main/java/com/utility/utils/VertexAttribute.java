package com.utility.utils;

/**
 * One attribute of a vertex: usage 1 is the position, 4 the texture coordinates.
 */
public class VertexAttribute {

	public static final int POSITION = 1;

	public final int usage;
	public final int numComponents;
	public final String alias;

	public VertexAttribute(int usage, int numComponents, String alias) {
		this.usage = usage;
		this.numComponents = numComponents;
		this.alias = alias;
	}
}
