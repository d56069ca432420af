/*
 * Builds two matching point lists that outline a band with fill and border colours. Each call adds
 * one point to each list, and picks which point goes to which list so that the steps along both
 * lists point in the most similar direction.
 */
package jaldato.entrelacs;

import java.util.Vector;

public class Segment{

	public int[] FillRGBColor={255,255,255};
	public int[] BorderRGBColor={0,0,0};
	public Vector FirstBorder=new Vector();
	public Vector SecondBorder=new Vector();
	
	Segment (int[] fillCol, int[] borderCol) {
		FillRGBColor=fillCol;
		BorderRGBColor=borderCol;
	}

	void addToSegment(double[] pointA, double[] pointB) {
		if (FirstBorder.size()==0) {
			FirstBorder.add(pointA);
			SecondBorder.add(pointB);
		} else {
			double[] testOne_vectA={pointA[0]-((double[]) FirstBorder.lastElement())[0], pointA[1]-((double[]) FirstBorder.lastElement())[1]};
			double[] testOne_vectB={pointB[0]-((double[]) SecondBorder.lastElement())[0], pointB[1]-((double[]) SecondBorder.lastElement())[1]};
		
			// Cosine of the angle between the two border steps. For example, with last points
			// (0,0) and (0,1) and new A=(1,0), B=(1,1), test one compares (1,0) with (1,0), giving
			// 1, while test two compares (1,1) with (1,-1), giving 0.
			double testOne_cos_theta=(testOne_vectA[0]*testOne_vectB[0]+testOne_vectA[1]*testOne_vectB[1])/Math.sqrt((testOne_vectA[0]*testOne_vectA[0]+testOne_vectA[1]*testOne_vectA[1])*(testOne_vectB[0]*testOne_vectB[0]+testOne_vectB[1]*testOne_vectB[1]));
		
			double[] testTwo_vectA={pointB[0]-((double[]) FirstBorder.lastElement())[0], pointB[1]-((double[]) FirstBorder.lastElement())[1]};
			double[] testTwo_vectB={pointA[0]-((double[]) SecondBorder.lastElement())[0], pointA[1]-((double[]) SecondBorder.lastElement())[1]};
		
			double testTwo_cos_theta=(testTwo_vectA[0]*testTwo_vectB[0]+testTwo_vectA[1]*testTwo_vectB[1])/Math.sqrt((testTwo_vectA[0]*testTwo_vectA[0]+testTwo_vectA[1]*testTwo_vectA[1])*(testTwo_vectB[0]*testTwo_vectB[0]+testTwo_vectB[1]*testTwo_vectB[1]));
		
			// When a step has zero length the cosine is NaN, this comparison is false, and the
			// swapped order is used.
			if ((1.0-testOne_cos_theta)<(1.0-testTwo_cos_theta)) {//test One is best
			
				FirstBorder.add(pointA);
				SecondBorder.add(pointB);
			} else { //test two
				FirstBorder.add(pointB);
				SecondBorder.add(pointA);
			}
		
		}
	}
}
