/*
 * Fundamental region of the p3 tiling: the rhombus (0,0), (1,0), (1.5, cos30), (0.5, cos30) with
 * side 1 and no mirror border. Its bottom edge is identified with its right edge, and its left
 * edge with its top edge. getVertexImagePosition maps a border point to its partner by its
 * distance from a corner. draw tiles three rotations of each segment with two copies per grid
 * cell.
 */
package jaldato.entrelacs.tilling;

import jaldato.entrelacs.Vertex;

public class TillingP3BackgroundGeometry extends TillingBackgroundGeometry {
	
	@Override
	public String geometryName() {
		return "p3";
	}
		
	@Override
	public double getIdentifiedBorderRotationAngle(Vertex vertex) {
		// The bottom edge gets +120° and points below the 30° line through the origin (the right
		// edge) get −120°. The rest splits at x = 0.5 into the left edge at −120° and the top edge
		// at +120°, so each identified pair has opposite angles.
		if (vertex.getPositionY()<=0) {
			return 2*Math.PI/3;
		} else if (vertex.getPositionY()<=vertex.getPositionX()*tan30) {
			return -2*Math.PI/3;
		} else if (vertex.getPositionX()<=0.5) {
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
			// d0 is the distance from (0,0) and d1 the distance from (1.5, cos30). For example,
			// (0.4, 0) has d0 = 0.4 and maps to (1.3, cos30·0.6) on the right edge; that point has
			// d1 = 0.4 and maps back to (0.4, 0).
			double d0=Math.sqrt(vertex.getPositionX()*vertex.getPositionX()+vertex.getPositionY()*vertex.getPositionY());
			double d1=Math.sqrt(((vertex.getPositionX()-1.5)*(vertex.getPositionX()-1.5))+((vertex.getPositionY()-cos30)*(vertex.getPositionY()-cos30)));
			if (vertex.getPositionY()<=0) {
				return new double[] {1.5-d0/2,cos30*(1-d0)};
			} else if (vertex.getPositionY()>=cos30) {
				return new double[] {d1/2,cos30*d1};
			} else if (vertex.getPositionY()+0.01>=vertex.getPositionX()*cos30*2) {
				return new double[] {1.5-d0,cos30};
			} else {
				return new double[] {d1,0};
			}
		}
	}

	@Override
	public int numberOfVertexImages(Vertex vertex) {
		// The corners (1,0) and (0.5, cos30) have one image. Other points on an edge have two,
		// with a 0.01 margin on the slanted edges (2·cos30 equals tan60).
		if ((vertex.getPositionY()<=0)&&(vertex.getPositionX()>=1)) {
			return 1;
		} else if ((vertex.getPositionY()>=cos30)&&(vertex.getPositionX()<=0.5)) {
			return 1;
		} else {
			if (vertex.getPositionY()<=0) {
				return 2;
			} else if (vertex.getPositionY()>=cos30) {
				return 2;
			} else if (vertex.getPositionY()+0.01>=vertex.getPositionX()*cos30*2) {
				return 2;
			} else if (vertex.getPositionY()-0.01<=(vertex.getPositionX()-1)*cos30*2) {
				return 2;
			} else {
				return 1;
			}
		}
	}
	
	
	@Override
	public boolean hasMirorBorder() {
		return false;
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
			if (position[1]>cos30) {
				return false;
			} else if (position[1]>position[0]* tan60) {
				return false;
			} else if (position[1]<(position[0]-1)* tan60) {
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
			// Cases here can fall through: a point below the base with x ≥ 1 goes on to the
			// right-edge checks.
			if (position[1]<0) {
				if (position[0]<=0) {
					return new double[] {0,0};
				} else if (!(position[0]>=1)) {
					return new double[] {position[0],0};
				}
			}
			if ((position[1]>cos30)&&!(position[0]<0.5)) {
				if (position[0]>=1.5) {
					return new double[] {1.5,cos30};
				} else {
					return new double[] {position[0],cos30};
				}
			}
			// Left of the left edge: past the normal at the origin the point snaps to (0,0), past
			// the normal at (0.5, cos30) to that corner, and otherwise it drops perpendicularly
			// onto y = x·tan60.
			if (position[1]>position[0]*tan60) {
				if (position[1]<-tan30*position[0]) {
					return new double[] {0,0};
				} else if (position[1]-cos30>-tan30*(position[0]-0.5)) {
					return new double[] {0.5,cos30};
				} else {
					double x=(position[1]+tan30*position[0])/(tan30+tan60);
					return new double[] {x,x*tan60};
				}
			} else if (position[1]<(position[0]-1)*tan60) {
				if (position[1]<-tan30*(position[0]-1)) {
					return new double[] {1,0};
				} else if (position[1]-cos30>-tan30*(position[0]-1.5)) {
					return new double[] {1.5,cos30};
				} else {
					double x=(position[1]+tan30*position[0]+tan60)/(tan30+tan60);
					return new double[] {x,tan60*(x-1)};
				}
			} else {
				return position;
			}
		}	
	}

	@Override
	public double[] placeOnIdentifiedBorder(double[] position) {
		// The diagonals y = x·tan30 and y = tan60·(1−x) split the rhombus into four triangles,
		// each sent to its own edge. Points bound for the bottom or top edge keep their x; points
		// bound for a slanted edge keep their y.
		if (position[1]<tan30*position[0]) {
			if (position[1]-tan60<-tan60*position[0]) {
				return new double[] {position[0],0};
			} else {
				return new double[] {position[1]*tan30+1,position[1]};
			}
		} else {
			if (position[1]-tan60<-tan60*position[0]) {
				return new double[] {position[1]*tan30,position[1]};
			} else {
				return new double[] {position[0],cos30};
			}
		}
	}
	
	@Override
	public void draw(int[] orgin, int[] screen, double scale) {
		computeSegments();
		double[] offsetColMult={scale*3./2.,scale*cos30};
		double[] offsetColTrans={3.*scale,0};
		double[] offsetRowMult={0,2*scale*cos30};
		// Columns step 3·scale and rows 2·cos30·scale, with two extra of each. The second copy in
		// each cell sits at (1.5·scale, cos30·scale).
		int nbColMult=(int) (screen[0]/(3.*scale))+2;
		int nbLigMult=(int) (screen[1]/(2*cos30*scale))+2;
		printASegmentList(segmentList, scale, 3, nbColMult, nbLigMult, 2, 0, 0, orgin[0], orgin[1], new double[] {offsetColTrans[0],0,offsetColMult[0]},new double[] {0,offsetRowMult[1],offsetColMult[1]}, false);
		printASegmentList(intersectionList, scale, 3, nbColMult, nbLigMult , 2, 0, 0, orgin[0], orgin[1], new double[] {offsetColTrans[0],0,offsetColMult[0]},new double[] {0,offsetRowMult[1],offsetColMult[1]}, false);
	}
}
