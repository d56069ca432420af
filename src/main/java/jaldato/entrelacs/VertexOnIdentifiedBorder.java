/*
 * A border vertex paired with its image across an identified border of the background geometry.
 * getImage builds the partner on first use from getVertexImagePosition(1, this), links the two
 * both ways and gives the partner the same geometry; moveVertex then keeps the pair in step.
 * getImage on an unpaired vertex and any move not echoed from the partner both read
 * backgroundGeometry, so setGeometry has to run first.
 */
package jaldato.entrelacs;

public class VertexOnIdentifiedBorder extends Vertex {
	BackgroundGeometry backgroundGeometry;
	VertexOnIdentifiedBorder image=null;
	boolean movedByImage=false;
	
	VertexOnIdentifiedBorder() {
	}

	VertexOnIdentifiedBorder(double[] position) {
		super(position);
	}

	VertexOnIdentifiedBorder(double x, double y) {
		super(x, y);
	}

	void setGeometry(BackgroundGeometry backgroundGeometry) {
		this.backgroundGeometry=backgroundGeometry;
	}

	void SetImage(VertexOnIdentifiedBorder image) {
		this.image=image;
	}
	
	public VertexOnIdentifiedBorder getImage() {
		if (image==null) {
			double[] position=backgroundGeometry.getVertexImagePosition(1, this);
			image = new VertexOnIdentifiedBorder(position[0],position[1]);
			image.SetImage(this);
			image.setGeometry(backgroundGeometry);
		}
		return image;
	}

	@Override
	void moveVertex(double[] position) {
		super.moveVertex(position);
		VertexOnIdentifiedBorder verteximage= this.getImage();
		// movedByImage marks a move pushed by the partner: that echo is skipped once, so the pair
		// never move each other endlessly.
		if (!movedByImage) {
			double[] imageposition= backgroundGeometry.getVertexImagePosition(1, this);
			verteximage.movedByImage=true;
			verteximage.moveVertex(new double[] {imageposition[0], imageposition[1]});
		} else {
			movedByImage=false;
		}
	}
	
}
