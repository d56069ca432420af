/*
 * Fundamental region of the p3m1 tiling: the equilateral triangle (0,0), (1,0), (0.5, cos30), with
 * all three sides as mirror borders and no identified border. Points are snapped inside the
 * triangle or onto its nearest side. draw stamps three rotations of each segment, plus their
 * reflections across the base, over a staggered grid.
 */
package jaldato.entrelacs.tilling;

import jaldato.entrelacs.Vertex;

public class TillingP3m1BackgroundGeometry extends TillingBackgroundGeometry {
	
	@Override
	public String geometryName() {
		return "p3m1";
	}
	
	@Override
	public double[] getBorderTangentVector(Vertex vertex) {
		// Unit tangent along the side the vertex is on: the base first, then the left or right
		// side, split at x = 0.5.
		if (vertex.getPositionY()<=0) {
			return new double[] {1,0};
		} else if (vertex.getPositionX()<=0.5) {
			return new double[] {-0.5,-cos30};
		} else {
			return new double[] {-0.5,cos30};
		}
	}
		
	@Override
	public boolean hasMirorBorder() {
		return true;
	}
	
	@Override
	public boolean hasIdentifiedBorder() {
		return false;
	}

	
	@Override
	public boolean isInside(double[] position) {
		if (position[1]<0) {
			return false;
		} else {
			if (position[1]>position[0]* tan60) {
				return false;
			} else if (position[1]>(1-position[0])* tan60) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	@Override
	public double[] placeInside(double[] position) {
		if (this.isInside(position)) {
			return position;
		} else {
			if (position[1]<0) {
				if (position[0]<=0) {
					return new double[] {0,0};
				} else if (position[0]>=1) {
					return new double[] {1,0};
				} else {
					return new double[] {position[0],0};
				}
			} else {
				// Left of the left side: past the normal at the origin the point snaps to (0,0),
				// past the normal at the apex to the apex, and otherwise it drops perpendicularly
				// onto y = x·tan60.
				if (position[1]>=position[0]*tan60) {
					if (position[1]<=-tan30*position[0]) {
						return new double[] {0,0};
					} else if (position[1]-cos30>-tan30*(position[0]-0.5)) {
						return new double[] {0.5,cos30};
					} else {
						double x=(position[1]+tan30*position[0])/(tan30+tan60);
						return new double[] {x,x*tan60};
					}
				} else {
					// The right side uses the same three cases, with normals y = tan30·(x−1) at
					// (1,0) and one through the apex.
					if (position[1]<=tan30*(position[0]-1)) {
						return new double[] {1,0};
					} else if (position[1]-cos30>=tan30*(position[0]-0.5)) {
						return new double[] {0.5,cos30};
					} else {
						double x=(tan60+tan30*position[0]-position[1])/(tan30+tan60);
						return new double[] {x,-(x-1)*tan60};
					}
				}
			}
		}
	}

	@Override
	public double[] placeOnMirorBorder(double[] position0) {
		double[] position= placeInside(position0);
		// After clamping inside, the corner bisectors y = tan30·x and y = tan30·(1−x) pick the
		// nearest side. A point below both goes to the base, so (0.5, 0.1) becomes (0.5, 0);
		// otherwise x < 0.5 picks the left side.
		if ((position[1]<=tan30*position[0])&&(position[1]<=-tan30*(position[0]-1))) {
			return new double[] {position[0],0};
		} else if (position[0]*2<1) {
			double x=(tan30*position[0]+position[1])/(tan30+tan60);
			return new double[] {x,x*tan60};
		} else {
			double x=(tan60+tan30*position[0]-position[1])/(tan30+tan60);
			return new double[] {x,-(x-1)*tan60};
		}
	}

	@Override
	public void draw(int[] orgin, int[] screen, double scale) {
		computeSegments();
		double[] offsetColMult={0,cos30*scale};
		double[] offsetColTrans={3.*scale,0};
		// Rows start at kd = −1 and step by cos30·scale, with odd rows shifted 1.5·scale. The
		// origin moves down by the triangle height, truncated to int.
		int triangleHeight=(int) (scale*cos30);
		int nbColMult=(int) (screen[0]/(3.*scale))+2;
		int nbLigMult=(int) (screen[1]/(cos30*scale))+3;
		printASegmentList(segmentList, scale, 3, nbColMult, nbLigMult, 1, -1, 0, orgin[0], orgin[1]+triangleHeight, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0},new double[] {0,offsetColMult[1],0}, false);
		printASegmentList(segmentList, scale, 3, nbColMult, nbLigMult, 1, -1, 0, orgin[0], orgin[1]+triangleHeight, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0},new double[] {0,offsetColMult[1],0}, true);
		printASegmentList(intersectionList, scale, 3, nbColMult, nbLigMult , 1, -1, 0, orgin[0], orgin[1]+triangleHeight, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0} ,new double[] {0,offsetColMult[1],0}, false);
		printASegmentList(mirrorIntersectionList, scale, 3, nbColMult, nbLigMult, 1, -1, 0, orgin[0], orgin[1]+triangleHeight, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0},new double[] {0,offsetColMult[1],0}, true);
	}
}
