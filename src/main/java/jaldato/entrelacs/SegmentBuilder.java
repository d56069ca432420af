/*
 * Turns each rope's polyline into constant-width drawable strips and adds over/under patches at
 * every crossing that intersect finds. generateSegmentList runs the steps in a fixed order. First,
 * generateIntersection inserts one shared IntersectionVertex into both ropes at each crossing.
 * Next, generateIntersectionPatch walks the ropes so that, along each rope, the crossings
 * alternate between being placed in intersectionList and mirrorIntersectionList. The main loop
 * then emits one cross-line per vertex into Segment strips that break at each crossing, and
 * clearIntersection finally removes the inserted vertices again. All steps read and mutate the
 * vertices lists of the ropes in ropeList, and segmentList and both patch lists are rebuilt on
 * every call.
 */
package jaldato.entrelacs;

import java.util.ArrayList;
import java.util.List;

/**
 * SegmentBuilder is used to create a list of Segments from a list of Rope (inlaid curves). 
 * We separate each curve into parallel lines and ensure that there is always a constant space between the 2 lines
 * and that they don't cross each other.
 */
public class SegmentBuilder {
	/** inlaid curves from which the segmentList is built */
	public List ropeList;
	/** Represents the inlaid curves as a list of line segments */
	public ArrayList<Segment> segmentList;
	/** 
	 * This is the list of intersection patches that are drawn bellow. 
	 */
	public ArrayList<Segment> intersectionList;
	/**
	 * This is the list of intersection patches that are drawn over. 
	 */
	public ArrayList<Segment> mirrorIntersectionList;
	
	/** 
	 * Tell the size of the vector 
	 * @param vector the vector
	 * @return the size of the vector (sqrt(x^2+y^2))
	 */
	double norm(double[]vector) {
		// Euclidean length; for example {3, 4} gives 5.
		return Math.sqrt(vector[0]*vector[0]+vector[1]*vector[1]);
	}
	/**
	 * Returns the normalized vector 
	 * @param vector the vector 
	 * @return the normalized vector (of size 1)
	 */
	double[] normalize(double[] vector) {
		// A zero-length vector makes n zero, so both components come out as NaN under Java double
		// division.
		double n = norm(vector);
		double[]result = new double[2];
		result[0] = vector[0]/n;
		result[1] = vector[1]/n;
		return result;
	}
	/** Returns the given vector rotated by a angle positive angles go counter-clockwise */
	double[] rotate(double[] vector, double angle) {
		double[]result = new double[2];
		// Standard 2D rotation matrix; for example {1, 0} rotated by PI/2 gives about {0, 1}.
		result[0] = vector[0]*Math.cos(angle)-vector[1]*Math.sin(angle);
		result[1] = vector[0]*Math.sin(angle)+vector[1]*Math.cos(angle);
		return result;
	}
	
	/**
	 * Clear intersections, removes all the intersection vertices.
	 * Once we have created the segments the intersections are useless 
	 */
	void clearIntersection() {
		// Drops each IntersectionVertex so every rope holds only its real vertices again;
		// generateSegmentList calls this last, after the patches and strips have taken their own
		// coordinates from the crossings.
		for (int i = 0; i < ropeList.size(); i++) {
			Rope rope = (Rope)ropeList.get(i);
			for (int pos = 0;pos < rope.vertices.size();pos++) {
				if (rope.vertices.get(pos) instanceof IntersectionVertex) {
					// After a successful removal pos is stepped back so the element that slid into
					// pos is examined too; a false result ends the scan of this rope, leaving any
					// later intersection vertices in it.
					if (rope.removeVertex((Vertex)rope.vertices.get(pos)) == false) {
						break;
					}
					else {
						pos--;
					}
				}
			}
		}
	}
	
	
	/** return the index of the first non intersection vertex that follows the given one */
	int getNextNonIntersectionVertexIndex(Rope thisRope, int pos) {		
		// Skips IntersectionVertex entries going forward; a loop wraps past the end to index 0,
		// while an open rope stops at its last index even if that entry is an intersection.
		// Example: with [A, I, B] and pos 0, index 1 is skipped and 2 is returned.
		int j = pos;
		do {
			j++;
			if (j == thisRope.vertices.size()) {
				if (thisRope.isALoop) {
					j = 0;
				}
				else {
					j = thisRope.vertices.size() - 1;
					break;
				}
			}
			if (thisRope.vertices.get(j) instanceof IntersectionVertex) {
				;
			}
			else break;
		} while(true);
		return j;
	}
	
	/** return the index of the first non intersection vertex that precedes the given one */
	int getPreviousNonIntersectionVertexIndex(Rope thisRope, int pos) {		
		// Backward counterpart: a loop wraps from -1 to the last index, while an open rope stops
		// at 0.
		int j = pos;
		do {
			j--;
			if (j == -1) {
				if (thisRope.isALoop) {
					j = thisRope.vertices.size() - 1;
				}
				else {
					j = 0;
					break;
				}
			}
			if (thisRope.vertices.get(j) instanceof IntersectionVertex) {
				;
			}
			else break;
		} while(true);
		return j;
	}
	
	/** return the segment of rope between vertex and the next vertex 
	 * @return return the 2 Vertex of the segment, or null if the segment doesn't exists
	 */
	Vertex[] getSegmentStartingFromVertex(Rope thisRope, Vertex vertex) {
		// Intersection vertices start no segment, so callers looping over all entries simply get
		// null for them.
		if (vertex instanceof IntersectionVertex) return null;
		int thisIndex = thisRope.vertices.indexOf(vertex);
		Vertex nextVertex = null;
		do {
			thisIndex++;
			// On an open rope the last real vertex has nothing after it, so no segment starts
			// there.
			if (thisIndex == thisRope.vertices.size()) {
				if (thisRope.isALoop) {
					thisIndex = 0;
				}
				else return null;
			}
			if ((thisRope.vertices.get(thisIndex) instanceof IntersectionVertex))
				;
			else nextVertex = (Vertex)thisRope.vertices.get(thisIndex);
		} while (nextVertex == null); 
		// The hop from a VertexOnIdentifiedBorder to its own image is not reported as a segment,
		// unless the vertex is the first element and the image is the last one.
		if (vertex instanceof VertexOnIdentifiedBorder) {
			if (((VertexOnIdentifiedBorder)vertex).getImage() == nextVertex){
				if ((vertex != thisRope.vertices.firstElement()) || (nextVertex != thisRope.vertices.lastElement())) {
					return null;
				}
			}
		}
		// result[1] is the next non-intersection vertex, so the pair spans any crossings already
		// inserted between them.
		Vertex[] result = new Vertex[2];
		result[0] = vertex;
		result[1] = nextVertex;
		return result;
	}
	
	/** return the segment of rope between vertex and the previous vertex 
	 * @return return the 2 Vertex of the segment, or null if the segment doesn't exists
	 */
	Vertex[] getSegmentEndingWithVertex(Rope thisRope, Vertex vertex) {
		// Same walk as getSegmentStartingFromVertex but backward, so result[1] is the preceding
		// real vertex; on an open rope the first vertex has no segment before it.
		if (vertex instanceof IntersectionVertex) return null;
		int thisIndex = thisRope.vertices.indexOf(vertex);
		Vertex previousVertex = null;
		do {
			thisIndex--;
			if (thisIndex == -1) {
				if (thisRope.isALoop) {
					thisIndex = thisRope.vertices.size() - 1;;
				}
				else return null;
			}
			if ((thisRope.vertices.get(thisIndex) instanceof IntersectionVertex))
				;
			else previousVertex = (Vertex)thisRope.vertices.get(thisIndex);
		} while (previousVertex == null); 
		if (vertex instanceof VertexOnIdentifiedBorder) {
			if (((VertexOnIdentifiedBorder)vertex).getImage() == previousVertex){
				if ((vertex != thisRope.vertices.firstElement()) || (previousVertex != thisRope.vertices.lastElement())) {
					return null;
				}
			}
		}
		Vertex[] result = new Vertex[2];
		result[0] = vertex;
		result[1] = previousVertex;
		return result;
	}
	
	/**
	 * tells if the two segments share a vertex 
	 * @param segment1 the two ends of the first segment
	 * @param segment2 the two ends of the second segment
	 * @return true if one end of segment1 is also an end of segment2
	 */
	boolean doseSegmentShareVertex(Vertex[] segment1, Vertex[] segment2) {
		// Identity comparison; generateIntersection uses it to skip a segment paired with itself
		// or with a neighbour sharing an endpoint, which intersect could otherwise report as a
		// crossing at that shared vertex.
		if (segment1[0] == segment2[0])
			return true;
		if (segment1[0] == segment2[1])
			return true;
		if (segment1[1] == segment2[0])
			return true;
		if (segment1[1] == segment2[1])
			return true;
		return false;		
	}
	
	/**
	 * Inserts a new intersection vertex in the rope after vertex1, ordered by distance
	 * among the intersection vertices already following vertex1
	 * @param thisRope the rope in which we insert the Vertex
	 * @param vertex1 one of the ends of the segment that is crossed
	 * @param intersectionVertex the intersection point
	 */
	void insertIntersection(Rope thisRope, Vertex vertex1, IntersectionVertex intersectionVertex) {
		// Walks forward from vertex1 past the intersection vertices already on that segment. It
		// stops at the first entry that is either a real vertex or an intersection farther from
		// vertex1 than the new one, so the crossings on a segment stay sorted by distance.
		// newIndex holds the candidate index negated while the walk must go on, and it is flipped
		// positive to end the walk.
		int thisIndex = thisRope.vertices.indexOf(vertex1);
		int newIndex = -1;
		// Squared distances give the same ordering, so no square root is taken.
		double oldDist = (intersectionVertex.positionX - vertex1.positionX)*
		(intersectionVertex.positionX - vertex1.positionX) + 
		(intersectionVertex.positionY - vertex1.positionY)*
		(intersectionVertex.positionY - vertex1.positionY); 
		do {
			thisIndex++;
			// newIndex is taken before the wrap, so reaching the end of a loop yields the list
			// size and the new vertex is appended after the last element.
			newIndex = -thisIndex;
			if (thisIndex == thisRope.vertices.size()) thisIndex = 0;
			if (thisRope.vertices.get(thisIndex) instanceof IntersectionVertex) {
				double dist = (((Vertex)thisRope.vertices.get(thisIndex)).positionX - vertex1.positionX) * 
				(((Vertex)thisRope.vertices.get(thisIndex)).positionX - vertex1.positionX) + 
				(((Vertex)thisRope.vertices.get(thisIndex)).positionY - vertex1.positionY) * 
				(((Vertex)thisRope.vertices.get(thisIndex)).positionY - vertex1.positionY);
				if (dist > oldDist) newIndex = - newIndex;
			}
			else newIndex = -newIndex;
		}
		while (newIndex < 0);
		// Example: with [A, I1, B], I1 at squared distance 4 and the new one at 9, index 1 stays
		// negative and index 2 hits B, so the vertex goes in at 2, giving [A, I1, new, B].
		thisRope.vertices.add(newIndex,intersectionVertex);
	}
	
	/** find all crossing points between the segments of the ropes and insert
	 * an intersection vertex in both crossing ropes
	 */
	void generateIntersection() {
		// Pairs each real segment with the segments of the same rope from its own start onward and
		// with those of every later rope. Segments are read through getSegmentStartingFromVertex,
		// so inserted crossings never act as segment ends.
		for (int i = 0; i < ropeList.size(); i++) {
			Rope thisRope = (Rope) ropeList.get(i);
			for (int pos = 0; pos < thisRope.vertices.size(); pos++) {
				Vertex[] segment1 = getSegmentStartingFromVertex(thisRope, (Vertex) thisRope.vertices.get(pos));
				if (null == segment1) continue;
				for (int j = i; j < ropeList.size(); j++) {
					Rope otherRope = (Rope) ropeList.get(j);
					int start;
					if (j == i) {
						// Within the same rope, earlier segments were already paired with this one
						// when they were segment1.
						start = thisRope.vertices.indexOf(segment1[0]);
					}
					else start = 0;
					for (int other_pos = start; other_pos < otherRope.vertices.size(); other_pos++) {
						Vertex[] segment2 = getSegmentStartingFromVertex(otherRope, (Vertex) otherRope.vertices.get(other_pos));
						if (null == segment2) continue;
						// Segments that share an end, including segment1 compared with itself, are
						// skipped.
						if (true == doseSegmentShareVertex(segment1,segment2)) continue;
						double[] intersection = SegmentBuilder.intersect(segment1[0], segment1[1], segment2[0], segment2[1]);
						if (null == intersection) continue;
						// Unit directions of both crossed segments are stored in the vertex with
						// each segment's start vertex; that start vertex is later compared with a
						// rope's previous real vertex to tell which pass and orientation a walk is
						// on.
						double[] v1 = new double[2];
						v1[0] = segment1[1].positionX - segment1[0].positionX;
						v1[1] = segment1[1].positionY - segment1[0].positionY;
						v1 = normalize(v1);
						double[] v2 = new double[2];
						v2[0] = segment2[1].positionX - segment2[0].positionX;
						v2[1] = segment2[1].positionY - segment2[0].positionY;
						v2 = normalize(v2);
						IntersectionVertex newVertex = new IntersectionVertex(intersection[0],intersection[1], v1,v2, thisRope, otherRope, segment1[0], segment2[0]);
						// The same IntersectionVertex object goes into both ropes, so a decision
						// made on it from one rope is seen from the other.
						insertIntersection(thisRope, segment1[0], newVertex);
						insertIntersection(otherRope, segment2[0], newVertex);
						pos++;
						other_pos++;
					}
				}
			}
		}
	}
	
	/** utility that compute the intersection between 2 segments */
	static double[] intersect(Vertex a, Vertex b, Vertex c, Vertex d) {
		// A vertical a-b is handled apart to avoid an infinite slope: c and d must lie strictly on
		// opposite sides of x = a.x, and c-d's y there must fall within a-b's y range. Example:
		// a(0,0), b(0,4), c(-1,1), d(1,3) gives product -1, coef 1, y = 2, so (0, 2). If c-d is
		// also vertical the product is a square, never negative, so null.
		if (a.positionX == b.positionX) {
			if ((c.positionX - a.positionX)*(d.positionX - a.positionX) < 0) {
				double coef = (d.positionY - c.positionY)/(d.positionX - c.positionX);
				double intersectionY = (a.positionX - c.positionX)*coef + c.positionY;
				if (intersectionY < Math.min(a.positionY,b.positionY)) return null;
				if (intersectionY > Math.max(a.positionY,b.positionY)) return null;
				return new double[] {a.positionX, intersectionY};
			}
			else return null;
		}
		else if (c.positionX == d.positionX) {
			if ((a.positionX - c.positionX)*(b.positionX - c.positionX) < 0) {
				double coef = (b.positionY - a.positionY)/(b.positionX - a.positionX);
				double intersectionY = (c.positionX - a.positionX)*coef + a.positionY;
				if (intersectionY < Math.min(c.positionY,d.positionY)) return null;
				if (intersectionY > Math.max(c.positionY,d.positionY)) return null;
				return new double[] {c.positionX, intersectionY};
			}
			else return null;
		}
		// Both lines are written as y = y0 + (x - x0)·coef; equal slopes, whether parallel or
		// collinear, give null.
		double coef1 = (b.positionY - a.positionY)/(b.positionX - a.positionX);
		double coef2 = (d.positionY - c.positionY)/(d.positionX - c.positionX);
		if (coef1 == coef2) return null;
		// Solves a.y + (x - a.x)coef1 = c.y + (x - c.x)coef2; x must lie in both segments' x
		// ranges, ends included. Example: a(0,0), b(2,2), c(0,2), d(2,0) gives coef1 1, coef2 -1,
		// x = 2/2 = 1 and y = 1.
		double intersectionX = (c.positionY - c.positionX*coef2 - a.positionY + a.positionX*coef1)/(coef1 - coef2);
		if (intersectionX < Math.max(Math.min(a.positionX,b.positionX),Math.min(c.positionX,d.positionX))) return null;
		if (intersectionX > Math.min(Math.max(a.positionX,b.positionX),Math.max(c.positionX,d.positionX))) return null;
		double[] result = new double[2];
		result[0] = intersectionX;
		result[1] = a.positionY + (intersectionX - a.positionX)*coef1;
		return result;
	}
	
	/** generate the patches drawn at each intersection, deciding which rope goes bellow the other */
	void generateIntersectionPatch(BackgroundGeometry geometry) {				
		// Both lists are replaced on every run, so with no ropes they are left empty.
		intersectionList = new ArrayList<Segment>();
		mirrorIntersectionList = new ArrayList<Segment>();
		if (ropeList.size() == 0)
			return;
		// All treated flags, constrained flags and over/under decisions are reset, so the whole
		// assignment is recomputed on each call.
		boolean[] treated = new boolean[ropeList.size()];
		for (int i = 0;i < ropeList.size(); i++) {
			treated[i] = false;
			((Rope)ropeList.get(i)).constrained = false;
			for (int pos = 0;pos < ((Rope)ropeList.get(i)).vertices.size(); pos++) {
				if (((Rope)ropeList.get(i)).vertices.get(pos) instanceof IntersectionVertex) {
					((IntersectionVertex)((Rope)ropeList.get(i)).vertices.get(pos)).firstRopeBellowSecondRope=0;
				}
			}
		}

		int i;
		int direction = 0;
		int startVertex = 0;
		while (true) {
			// prefer a rope that is already constrained by a treated crossing
			for(i = 0; i < ropeList.size() && (treated[i] == true || ((Rope)ropeList.get(i)).constrained == false) ; i++) {
				;
			}
			// With no constrained untreated rope left, any untreated rope starts a new chain of
			// decisions; once every rope is treated the loop ends.
			if (i == ropeList.size()) {
				for (i = 0; i < ropeList.size() && (treated[i] == true ) ; i++) {
					;
				}
			}
			if (i == ropeList.size()) break;
			treated[i] = true;
			Rope thisRope = (Rope)ropeList.get(i);
			// The first crossing already decided fixes the start point and initial direction, so
			// the alternation along this rope agrees with it. direction < 0 means the pass of
			// thisRope being visited is the one put in intersectionList; so if thisRope is the
			// first rope with the recorded previous vertex and the value is 1, direction is -1.
			if (thisRope.constrained == true) {
				for (int j = 0; j < thisRope.vertices.size(); j++) {
					if ((thisRope.vertices.get(j) instanceof IntersectionVertex)
							&& (((IntersectionVertex)thisRope.vertices.get(j)).firstRopeBellowSecondRope != 0)) {
						startVertex = j;
						IntersectionVertex theVertex = (IntersectionVertex) thisRope.vertices.get(j);
						Vertex previousVertex = (Vertex) thisRope.vertices.get(this.getPreviousNonIntersectionVertexIndex(thisRope, j));
						if ((theVertex.firstRope == thisRope) && (theVertex.firstRopePrviusVertex == previousVertex)) {
							if (theVertex.firstRopeBellowSecondRope == 1) direction=-1;
							else direction = 1;
						} else {
							if (theVertex.firstRopeBellowSecondRope == 1) direction=+1;
							else direction = -1;
						}
						break;
					}
				}
			}
			else {
				// A rope with no decided crossing starts at index 0 with its first crossing put in
				// intersectionList.
				direction = -1;
				startVertex = 0;
				thisRope.constrained = true;
			}
			int localDirection = direction; 
			// walk backward from startVertex to 0, then forward from startVertex to the end
			for (int j = 0; j <= thisRope.vertices.size(); j++) {
				int pos = j;
				if (pos <= startVertex) pos = startVertex - pos;
				else if (pos == startVertex + 1) {
					pos = startVertex;
					direction = localDirection;
				}
				else pos--;
				if (!(thisRope.vertices.get(pos) instanceof IntersectionVertex)) {
	            }
				else {	
					// Crossings already decided, including those fixed from the other rope, are
					// left unchanged but still flip direction below, keeping the alternation in
					// step.
					if (((IntersectionVertex)thisRope.vertices.get(pos)).firstRopeBellowSecondRope == 0) {
						IntersectionVertex theVertex = (IntersectionVertex) thisRope.vertices.get(pos);
						Vertex previousVertex = (Vertex) thisRope.vertices.get(this.getPreviousNonIntersectionVertexIndex(thisRope, pos));
						// Marking both ropes constrained makes the other rope preferred next, so
						// its walk starts from a crossing fixed here.
						theVertex.firstRope.constrained = true;
						theVertex.secondRope.constrained = true;
						// Each rope's patch is two cross-lines at the crossing, one on each side
						// of the gap vector and both spanning the width vector, in that rope's
						// colours.
						Segment border1 = new Segment(theVertex.firstRope.ropeRGBCcolor,theVertex.firstRope.lineRGBColor);
						double[] vect = theVertex.getWidthVector(theVertex.firstRope,theVertex.firstRopePrviusVertex);
						double[] gap_vect = theVertex.getGapVector(theVertex.firstRope,theVertex.firstRopePrviusVertex);
						border1.addToSegment(new double[] {theVertex.positionX+vect[0]+gap_vect[0],
								                           theVertex.positionY+vect[1]+gap_vect[1]},
								             new double[] {theVertex.positionX-vect[0]+gap_vect[0],
					 	   		                           theVertex.positionY-vect[1]+gap_vect[1]});
						border1.addToSegment(new double[] {theVertex.positionX+vect[0]-gap_vect[0],
								                           theVertex.positionY+vect[1]-gap_vect[1]},
								             new double[] {theVertex.positionX-vect[0]-gap_vect[0],
					 	   		                           theVertex.positionY-vect[1]-gap_vect[1]});
						Segment border2 = new Segment(theVertex.secondRope.ropeRGBCcolor,theVertex.secondRope.lineRGBColor);
						vect = theVertex.getWidthVector(theVertex.secondRope,theVertex.secondRopePreviousVertex);
						gap_vect = theVertex.getGapVector(theVertex.secondRope,theVertex.secondRopePreviousVertex);
						border2.addToSegment(new double[] {theVertex.positionX+vect[0]+gap_vect[0],
								                           theVertex.positionY+vect[1]+gap_vect[1]},
								             new double[] {theVertex.positionX-vect[0]+gap_vect[0],
					 	   		                           theVertex.positionY-vect[1]+gap_vect[1]});
						border2.addToSegment(new double[] {theVertex.positionX+vect[0]-gap_vect[0],
								                           theVertex.positionY+vect[1]-gap_vect[1]},
								             new double[] {theVertex.positionX-vect[0]-gap_vect[0],
					 	   		                           theVertex.positionY-vect[1]-gap_vect[1]});
						// thisRope counts as firstRope only with the same previous real vertex,
						// which separates the two passes when a rope crosses itself.
						// firstRopeBellowSecondRope records 1 when the first rope's patch went to
						// intersectionList and -1 when the second's did.
						if ((theVertex.firstRope == thisRope) && (theVertex.firstRopePrviusVertex == previousVertex))
						{
							if (direction<0) {
								intersectionList.add(border1);
								mirrorIntersectionList.add(border2);
								theVertex.firstRopeBellowSecondRope = 1;
							}
							else {
								intersectionList.add(border2);
								mirrorIntersectionList.add(border1);
								theVertex.firstRopeBellowSecondRope = -1;
							}
						} else {
							if (direction<0) {
								intersectionList.add(border2);
								mirrorIntersectionList.add(border1);
								theVertex.firstRopeBellowSecondRope = -1;
							}
							else {
								intersectionList.add(border1);
								mirrorIntersectionList.add(border2);
								theVertex.firstRopeBellowSecondRope = 1;
							}
						}
	                }
					direction = - direction; // alternate over and under at each crossing
				}
			}
		}
	}
	
	/** generate a list of segments from the list of rope, taking into account all
	 * the geometric effects that include identified curves or surface border and intersections
	 * @param geometry the background geometry giving the border tangents and rotations
	 */
	public void generateSegmentList(BackgroundGeometry geometry) {
		// Crossings must exist before patches are chosen and before strips are broken at them;
		// they are cleared at the end so the next call starts from the bare ropes.
		generateIntersection();
		generateIntersectionPatch(geometry);
		segmentList = new ArrayList<Segment>();
		for (int i = 0; i < ropeList.size(); i++) {
			Rope thisRope = (Rope) ropeList.get(i);
			Segment currentBorder = null;
			Vertex previousVertex = null;
			// previousVertex starts as the last real vertex, so a crossing met before any real
			// vertex still has an orientation reference, matching the wrap of a loop.
			int pos=thisRope.vertices.size() - 1;
			for (; pos >= 0 ; pos--)
			{
				if (thisRope.vertices.get(pos) instanceof IntersectionVertex) continue;
				previousVertex = (Vertex) thisRope.vertices.get(pos);
				break;
			}
			// A loop walks one extra step back to index 0 to close its strip, except when its
			// first vertex is a VertexOnIdentifiedBorder whose image is the last vertex.
			int superiorBound = thisRope.vertices.size();
			if (thisRope.isALoop) {
				if (!((thisRope.vertices.firstElement() instanceof VertexOnIdentifiedBorder) && 
						(((VertexOnIdentifiedBorder)thisRope.vertices.firstElement()).getImage() 
								== thisRope.vertices.lastElement())))	{
					superiorBound++;
				}
			}
			for (int j = 0; j < superiorBound; j++) {
				pos = j;
				if (pos == thisRope.vertices.size())
					pos=0;
				Vertex currentVertex = (Vertex) thisRope.vertices.get(pos);
				// A new Segment is registered in segmentList as soon as it is created; ones left
				// with too few entries are removed later.
				if (null == currentBorder) {
					currentBorder = new Segment(thisRope.ropeRGBCcolor,thisRope.lineRGBColor);
					segmentList.add(currentBorder);
				}
				Vertex nextVertex = null;
				double[] VectorOnBorder = null;
				boolean addSeparation = false;
				double distToCenter = 0;
				// At a crossing the current strip ends with the cross-line on one side of the gap,
				// and a new strip starts on the other side, leaving the gap where the patch is
				// drawn.
				if (currentVertex instanceof IntersectionVertex) {
					IntersectionVertex vertex = (IntersectionVertex)currentVertex;
					double[] vect, gap_vect;
					vect = vertex.getWidthVector(thisRope,previousVertex);
					gap_vect = vertex.getGapVector(thisRope,previousVertex);
					currentBorder.addToSegment(new double[] {vertex.positionX+vect[0]+gap_vect[0],
									                           vertex.positionY+vect[1]+gap_vect[1]},
									             new double[] {vertex.positionX-vect[0]+gap_vect[0],
						 	   		                           vertex.positionY-vect[1]+gap_vect[1]});
					currentBorder = new Segment(thisRope.ropeRGBCcolor,thisRope.lineRGBColor);
					segmentList.add(currentBorder);
					currentBorder.addToSegment(new double[] {vertex.positionX+vect[0]-gap_vect[0],
							                           vertex.positionY+vect[1]-gap_vect[1]},
							             new double[] {vertex.positionX-vect[0]-gap_vect[0],
				 	   		                           vertex.positionY-vect[1]-gap_vect[1]});
				}
				else {
					// Only real vertices update previousVertex, so later crossings are oriented by
					// the last real vertex passed.
					previousVertex = currentVertex;
					double scal_product; 
					// At a VertexOnMirorBorder end the cross-line runs along the geometry's border
					// tangent, and scal_product is the cosine between that tangent and the
					// direction toward the neighbouring entry, index 1 or size - 2.
					if (currentVertex instanceof VertexOnMirorBorder) {
						if (currentVertex == thisRope.vertices.firstElement()) {
							VectorOnBorder = geometry.getBorderTangentVector((Vertex) thisRope.vertices.firstElement());
							VectorOnBorder = normalize(VectorOnBorder);
							double[]innerPointVect = {((Vertex)thisRope.vertices.get(1)).positionX - ((Vertex)thisRope.vertices.firstElement()).positionX,
									             ((Vertex)thisRope.vertices.get(1)).positionY - ((Vertex)thisRope.vertices.firstElement()).positionY};
							innerPointVect = normalize(innerPointVect);
							scal_product = VectorOnBorder[0]*innerPointVect[0] + VectorOnBorder[1]*innerPointVect[1];
						}
						else {
							VectorOnBorder = geometry.getBorderTangentVector((Vertex) thisRope.vertices.lastElement());
							VectorOnBorder = normalize(VectorOnBorder);
							double[]innerPointVect = {((Vertex)thisRope.vertices.get(thisRope.vertices.size()-2)).positionX - ((Vertex)thisRope.vertices.lastElement()).positionX,
									         ((Vertex)thisRope.vertices.get(thisRope.vertices.size()-2)).positionY - ((Vertex)thisRope.vertices.lastElement()).positionY};
							innerPointVect = normalize(innerPointVect);
							scal_product = VectorOnBorder[0]*innerPointVect[0] + VectorOnBorder[1]*innerPointVect[1];
						}
					}
					else {
						// nextVertex is the entry at pos - 1 and nextNextVertex the one at pos +
						// 1, both wrapping around the list; an IntersectionVertex in either place
						// lies on the segment and gives the same direction.
						Vertex nextNextVertex = null;
						double[] nextSegment;
						double[] previousSegment;
						if (0 == pos) {
							nextVertex = (Vertex) thisRope.vertices.lastElement();
						}
						else {
							nextVertex = (Vertex) thisRope.vertices.get(pos-1);
						}
						if (thisRope.vertices.size()-1 == pos) {
							nextNextVertex =  (Vertex) thisRope.vertices.firstElement();
						}
						else {
							nextNextVertex =  (Vertex) thisRope.vertices.get(pos+1);
						}
						// When the entry after this VertexOnIdentifiedBorder is its image, the
						// strip is split after this vertex so nothing is drawn across the hop;
						// ropes of two entries are not split.
						if (currentVertex instanceof VertexOnIdentifiedBorder) {
							if ((nextNextVertex == ((VertexOnIdentifiedBorder)currentVertex).getImage())
									&& (thisRope.vertices.size() > 2)) addSeparation = true;
						}
						nextSegment = new double[2];
						nextSegment[0] = nextVertex.positionX - currentVertex.positionX;
						nextSegment[1] = nextVertex.positionY - currentVertex.positionY;
						previousSegment = new double[2];
						previousSegment[0] = nextNextVertex.positionX - currentVertex.positionX;
						previousSegment[1] = nextNextVertex.positionY - currentVertex.positionY;
						// If a neighbour is this vertex's image, that side's direction is replaced
						// by the one from the image to the entry beyond it, rotated by the
						// border's rotation angle, so the corner is shaped as if the rope
						// continued; the first and last entries paired together are exempt.
						if (currentVertex instanceof VertexOnIdentifiedBorder) {
							if (nextVertex == ((VertexOnIdentifiedBorder)currentVertex).getImage()) {
								if ((currentVertex == thisRope.vertices.lastElement()) && 
										(nextVertex == thisRope.vertices.firstElement())) {
									;
								}
								else {
									int thisPos = pos;
									// Index two before pos with wrap: for 5 entries, pos 1 gives 4
									// and pos 0 gives 3.
									if (thisPos > 1) thisPos = thisPos - 2;
									else if (thisPos == 1)	thisPos = thisRope.vertices.size() - 1;
									else thisPos = thisRope.vertices.size() - 2;
									Vertex CrossedVertex = ((Vertex)thisRope.vertices.get(thisPos));
									nextSegment[0] = CrossedVertex.positionX - ((VertexOnIdentifiedBorder)currentVertex).getImage().positionX;
									nextSegment[1] = CrossedVertex.positionY - ((VertexOnIdentifiedBorder)currentVertex).getImage().positionY;
									nextSegment = rotate(nextSegment,geometry.getIdentifiedBorderRotationAngle(currentVertex));
								}
							}
							if (nextNextVertex == ((VertexOnIdentifiedBorder)currentVertex).getImage()) {
								if ((currentVertex == thisRope.vertices.firstElement()) && 
										(nextNextVertex == thisRope.vertices.lastElement())) {
									;
								}
								else {
									int thisPos = pos;
									// Index two after pos with wrap: for 5 entries, pos 3 gives 0
									// and pos 4 gives 1.
									if (thisPos < thisRope.vertices.size()-2) thisPos = thisPos + 2;
									else if (thisPos == thisRope.vertices.size()-2) thisPos = 0;
									else thisPos = 1;
									Vertex CrossedVertex = ((Vertex)thisRope.vertices.get(thisPos));
									previousSegment[0] = CrossedVertex.positionX - ((VertexOnIdentifiedBorder)currentVertex).getImage().positionX;
									previousSegment[1] = CrossedVertex.positionY - ((VertexOnIdentifiedBorder)currentVertex).getImage().positionY;
									previousSegment = rotate(previousSegment,geometry.getIdentifiedBorderRotationAngle(currentVertex));
								}
							}							
						}
						
						nextSegment = normalize(nextSegment);
						previousSegment = normalize(previousSegment);
						
						// Above 0.999 the bisector nearly runs along the rope, which would make
						// the offset huge; below -0.999 the sum is near zero and cannot be
						// normalised; both cases use a perpendicular, and otherwise the cross-line
						// follows the corner's bisector.
						if ((previousSegment[0]*nextSegment[0] + previousSegment[1]*nextSegment[1]) > 0.999
								|| (previousSegment[0]*nextSegment[0] + previousSegment[1]*nextSegment[1]) < -0.999) {
							VectorOnBorder = rotate(nextSegment,Math.PI/2.0);
						}
						else {
							VectorOnBorder = new double[2];
							VectorOnBorder[0] = previousSegment[0] + nextSegment[0];
							VectorOnBorder[1] = previousSegment[1] + nextSegment[1];
							VectorOnBorder = normalize(VectorOnBorder);
						}
						scal_product = nextSegment[0] * VectorOnBorder[0] + nextSegment[1] * VectorOnBorder[1];
						// Capping the cosine keeps 1 - s² above zero so the offset below stays
						// finite.
						scal_product = Math.min(scal_product,0.999999);
						
					}
					// Each side is offset along the cross-line by width / 2 divided by the sine of
					// its angle to the segment, keeping the edge width / 2 from the centre line.
					// Example: a straight run gives s = 0 and offset width / 2; a right-angle
					// corner gives s ≈ 0.707 and offset ≈ 0.707 × width.
					double sizeOfOffset = thisRope.width / Math.sqrt(1.0 - scal_product * scal_product) / 2;
					double[] vector = new double[2];
					vector[0] = VectorOnBorder[0] * sizeOfOffset;
					vector[1] = VectorOnBorder[1] * sizeOfOffset;
					currentBorder.addToSegment(new double[] {currentVertex.positionX+vector[0],
		                           currentVertex.positionY+vector[1]},
		             new double[] {currentVertex.positionX-vector[0],
  	   		                           currentVertex.positionY-vector[1]});
					// At the split, the strip just closed is removed if its FirstBorder has fewer
					// than two entries, and a new strip is started.
					if (addSeparation == true) {
						if (currentBorder.FirstBorder.size() < 2) {
							segmentList.remove(currentBorder);
						}
						currentBorder = new Segment(thisRope.ropeRGBCcolor,thisRope.lineRGBColor);
						segmentList.add(currentBorder);
						addSeparation = false;
					}
				}
			}
			// The rope's last strip is removed the same way when it ended with fewer than two
			// entries.
			if (currentBorder.FirstBorder.size() < 2) {
				segmentList.remove(currentBorder);
			}
		}
		// Removing the inserted crossings restores the ropes, while the strips and patches keep
		// the coordinate arrays built above.
		clearIntersection();
	}
}
