/*
 * Vertex subtype with no added state; only its type differs from Vertex.
 */
package jaldato.entrelacs;

public class VertexOnMirorBorder extends Vertex {
	
	VertexOnMirorBorder() {
	}

	VertexOnMirorBorder(double[] position) {
		super(position);
	}

	VertexOnMirorBorder(double x, double y) {
		super(x, y);
	}
}
