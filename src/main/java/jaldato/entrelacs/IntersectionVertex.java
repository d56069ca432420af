package jaldato.entrelacs;

/**
 * The crossing point of two ropes, storing each rope's direction and the vertex before the
 * crossing on each rope.
 */
public class IntersectionVertex extends Vertex {
	
	Rope firstRope = null;
	Vertex firstRopePrviusVertex = null;
	Rope secondRope = null;
	Vertex secondRopePreviousVertex = null;
	double[] firstRopeDirection = null;
	double[] secondRopeDirection = null;
	// indicates if the first rope is below the second one 
	int firstRopeBellowSecondRope = 0;
	
	IntersectionVertex(double[] position) {
		super(position);
	}
	
	IntersectionVertex(double x, double y){
		super(x,y);
	}

	IntersectionVertex(double x, double y, double[] firstRopeDirection, double[] secondRopeDirection, Rope firstRope, Rope secondRope, Vertex firstRopePrviusVertex, Vertex secondRopePreviousVertex) {
		super(x, y);
		this.firstRope = firstRope;
		this.secondRope = secondRope;
		this.firstRopePrviusVertex = firstRopePrviusVertex;
		this.secondRopePreviousVertex = secondRopePreviousVertex;
		this.firstRopeDirection = firstRopeDirection;
		this.secondRopeDirection = secondRopeDirection;
	}
							
	// calculate the vector used to draw the gap on the lines
	double[] getGapVector(Rope rope, Vertex vertex)
	{
		// With unit directions, sqrt(1 - dot²) is the sine of the crossing angle. It is 1 for
		// perpendicular ropes and 0.5 at 30°, which doubles the length. The 0.00001 floor keeps
		// near-parallel ropes from dividing by zero.
		double scal = Math.max( Math.sqrt(1.0-(firstRopeDirection[0]*secondRopeDirection[0]+firstRopeDirection[1]*secondRopeDirection[1])*(firstRopeDirection[0]*secondRopeDirection[0]+firstRopeDirection[1]*secondRopeDirection[1])),0.00001);

		double[] gapDirection;
		double gap_length;
		
		// need to decide if we substract or add one vector
		if (rope==this.firstRope && vertex==this.firstRopePrviusVertex)
		{
			// first rope is bellow the second one 
			gap_length = (secondRope.width/2.0 + firstRope.gap)/scal;
			gapDirection = new double[] { -gap_length * firstRopeDirection[0], -gap_length * firstRopeDirection[1] };
		}
		else
		{
			// second rope is bellow the first one 
			gap_length = (firstRope.width/2.0 + secondRope.gap)/scal;
			gapDirection = new double[] { -gap_length * secondRopeDirection[0], -gap_length * secondRopeDirection[1] };
		}
				
		return gapDirection;
	}
	
	// calculate the vector used draw the normal width of the lines
	double[] getWidthVector(Rope rope, Vertex vertex)
	{
		double scal = Math.max( Math.sqrt(1.0-(firstRopeDirection[0]*secondRopeDirection[0]+firstRopeDirection[1]*secondRopeDirection[1])*(firstRopeDirection[0]*secondRopeDirection[0]+firstRopeDirection[1]*secondRopeDirection[1])),0.00001);

		double[] widthDirection;
		double gap_length;
		
		// need to decide if we substract or add one vector
		if (rope==this.firstRope && vertex==this.firstRopePrviusVertex)
		{
			// first rope is bellow the second one 
			gap_length = (firstRope.width/2.0)/scal;
			widthDirection = new double[] { gap_length * secondRopeDirection[0],  gap_length * secondRopeDirection[1] };
		}
		else
		{
			// second rope is bellow the first one 
			gap_length = (secondRope.width/2.0 )/scal;
			widthDirection = new double[] { gap_length * firstRopeDirection[0],  gap_length * firstRopeDirection[1] };
		}
				
		return widthDirection;
	}
}
