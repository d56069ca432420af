/*
 * Mutable 2D point: the constructors with arguments and moveVertex all take x then y, and the
 * array forms read only entries 0 and 1.
 */
package jaldato.entrelacs;

public class Vertex {
	double positionX;
	double positionY;

	public double getPositionX() {
		return positionX;
	}
	
	public double getPositionY() {
		return positionY;
	}
	
	Vertex() {
	}

	Vertex(double[] position) {
		this.positionX=position[0];
		this.positionY=position[1];
	}

	Vertex(double x, double y) {
		this.positionX=x;
		this.positionY=y;
	}

	void moveVertex(double[] position) {
		this.positionX=position[0];
		this.positionY=position[1];
	}
	
}
