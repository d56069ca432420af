/*
 * Fundamental region of the p31m tiling: the triangle (0,0), (1,0), (0.5, 0.5·tan30). Its base is
 * a mirror border, and its two slanted sides are identified with each other by x → 1−x and a ±120°
 * turn. The geometry tests where a point lies and snaps points onto the region or its borders.
 * draw repeats the computed segments in three rotations, reflects them across the base and lays
 * them over a staggered row grid.
 */
package jaldato.entrelacs.tilling;

import jaldato.entrelacs.Vertex;

public class TillingP31mBackgroundGeometry extends TillingBackgroundGeometry {
	
	@Override
	public String geometryName() {
		return "p31m";
	}
	
	@Override
	public double[] getBorderTangentVector(Vertex vertex) {
		return new double[] {1,0};
	}
	
	@Override
	public double getIdentifiedBorderRotationAngle(Vertex vertex) {
		// The left side turns by −120° and the right side by +120°, so the two identified sides
		// carry opposite angles.
		if (vertex.getPositionX()<=0.5) {
			return -2*Math.PI/3;
		} else {
			return 2*Math.PI/3;
		}
	}
	
	@Override
	public double[] getVertexImagePosition(int index, Vertex vertex) {
		if ((index==0)||(index>=numberOfVertexImages(vertex))) {
			return new double[] {vertex.getPositionX(),vertex.getPositionY()};
		} else {
			return new double[] {1-vertex.getPositionX(),vertex.getPositionY()};
		}
	}

	@Override
	public int numberOfVertexImages(Vertex vertex) {
		// x = 0.5 is fixed by x → 1−x, so such a vertex is its own partner and counts one image.
		if ((vertex.getPositionX()==0.5)&&(vertex.getPositionY()+1>=tan30/2)) {
			return 1;
		} else {
			// On or above either slanted side there are two images, the partner being at 1−x;
			// strictly under both sides, base included, there is one.
			if (vertex.getPositionY()>=vertex.getPositionX()*tan30) {
				return 2;
			} else if (vertex.getPositionY()>=(1-vertex.getPositionX())*tan30) {
				return 2;
			} else {
				return 1;
			}
		}
	}
	
	@Override
	public boolean hasMirorBorder() {
		return true;
	}
	
	@Override
	public boolean hasIdentifiedBorder() {
		return true;
	}

	@Override
	public boolean isInside(double[] position) {
		if (position[1]<0) {
			return false;
		} else {
			if (position[1]>position[0]*tan30) {
				return false;
			} else if (position[1]>(1-position[0])*tan30) {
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
				if (position[0]<=0.5) {
					// Left half above the left side: past the normal at the origin the point snaps
					// to (0,0), past the normal at the apex to the apex, and otherwise it drops
					// perpendicularly onto y = x·tan30. For example, (0.25, 0.5) gives x ≈ 0.404,
					// y ≈ 0.233.
					if (position[1]<=-tan60*position[0]) {
						return new double[] {0,0};
					} else if (position[1]-0.5*tan30<=-tan60*(position[0]-0.5)) {
						double x=(position[1]+tan60*position[0])/(tan60+tan30);
						return new double[] {x,x*tan30};
					} else {
						return new double[] {0.5,tan30*0.5};
					}
				} else {
					// The same three cases, mirrored for the right side y = (1−x)·tan30.
					if (position[1]<=-tan60*(1-position[0])) {
						return new double[] {1,0};
					} else if (position[1]-0.5*tan30<=tan60*(position[0]-0.5)) {
						double x=(tan30+tan60*position[0]-position[1])/(tan30+tan60);
						return new double[] {x,-(x-1)*tan30};
					} else {
						return new double[] {0.5,tan30*0.5};
					}
				}
			}
		}
	}
	
	@Override
	public double[] placeOnMirorBorder(double[] position) {
		// The mirror border is the base, so y drops to 0 and placeInside clamps x into [0, 1].
		return placeInside(new double[] {position[0],0});
	}

	@Override
	public double[] placeOnIdentifiedBorder(double[] position) {
		// Perpendicular projection onto the left or right slanted side, chosen by x, without
		// clamping to the ends of that side.
		if (position[0]<=0.5) {
			double x=(position[1]+tan60*position[0])/(tan30+tan60);
			return new double[] {x,x*tan30};
		} else {
			double x=(tan30+tan60*position[0]-position[1])/(tan30+tan60);
			return new double[] {x,-(x-1)*tan30};
		}
	}
	
	@Override
	public void draw(int[] offset, int[] size, double scale) {
		computeSegments();
		int xoff= (int) (-0.5*scale);
		int yoff= (int) (3*tan30*scale);
		double[] offsetColMult={0,tan30*scale};
		double[] offsetColTrans={scale,0};
		// Two more columns and three more rows than the screen spans: size 800×600 at scale 100
		// gives 10 columns and 15 rows.
		int nbColMult=(int) (size[0]/scale)+2;
		int nbLigMult=(int) (size[1]/(0.5*scale))+3;
		printASegmentList(segmentList, scale, 3, nbColMult, nbLigMult, 1, 0, 0, offset[0]+xoff, offset[1]+yoff, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0}, new double[] {0,offsetColMult[1]*1.5,0}, false);
		// The pass with y negated draws each segment's reflection across the mirror base.
		printASegmentList(segmentList, scale, 3, nbColMult, nbLigMult, 1, 0, 0, offset[0]+xoff, offset[1]+yoff, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0}, new double[] {0,offsetColMult[1]*1.5,0}, true);
		printASegmentList(intersectionList, scale, 3, nbColMult, nbLigMult, 1, 0, 0, offset[0]+xoff, offset[1]+yoff, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0}, new double[] {0,offsetColMult[1]*1.5,0}, false);
		printASegmentList(mirrorIntersectionList, scale, 3, nbColMult, nbLigMult, 1, 0, 0, offset[0]+xoff, offset[1]+yoff, new double[] {offsetColTrans[0],offsetColTrans[0]*0.5,0}, new double[] {0,offsetColMult[1]*1.5,0}, true);
	}
	
}
