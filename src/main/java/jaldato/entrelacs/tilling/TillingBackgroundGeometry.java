/*
 * Shared base for wallpaper-tiling geometries that draw a pattern by repeating one fundamental
 * region. computeSegments hands the geometry's ropes to a SegmentBuilder and keeps its three
 * output lists. A subclass draw runs computeSegments and then passes each list to
 * printASegmentList. That method turns every segment into a closed outline, scales it, optionally
 * reflects it, rotates it and stamps it across a grid of rows, columns and per-cell copies through
 * drawer.
 */
package jaldato.entrelacs.tilling;

import jaldato.entrelacs.BackgroundGeometry;
import jaldato.entrelacs.Segment;
import jaldato.entrelacs.SegmentBuilder;

import java.util.ArrayList;

public abstract class TillingBackgroundGeometry extends BackgroundGeometry {
	/**
	 * Constants for the 30° and 60° edges of the triangular fundamental regions in the subclasses.
	 */
	static final double cos30=Math.cos(Math.PI/6.0);
	static final double tan30=Math.tan(Math.PI/6.0);
	static final double tan60=Math.tan(Math.PI/3.0);
	static final double tan15=Math.tan(Math.PI/12.0);
	
	ArrayList<Segment> segmentList = new ArrayList<Segment>();
	ArrayList<Segment> intersectionList = new ArrayList<Segment>();
	ArrayList<Segment> mirrorIntersectionList = new ArrayList<Segment>();
	
	public Drawer drawer=null;
	
	public void draw(int[] orgin, int[] screenSize, double scale) {
	}
	
	
	/**
	 * Replaces all three lists with the builder's, built from the ropes as they are at call time,
	 * so it has to run before any list is printed.
	 */
	public void computeSegments() {
		SegmentBuilder builder=new SegmentBuilder();
		builder.ropeList=this.getReadOnlyRopexList();
		builder.generateSegmentList(this);
		segmentList=builder.segmentList;
		intersectionList=builder.intersectionList;
		mirrorIntersectionList=builder.mirrorIntersectionList;
		
	}
	
	/**
	 * Rows kd run from nbLigTransTimes to nbRowMult−1, each with nbColMult columns kg and
	 * nbcopyMult copies kh. offsetColMult gives the x steps per column, per odd row and per copy,
	 * and offsetRowMult gives the y steps in the same order. horizontalSymetry negates model y
	 * before the rotations.
	 */
	void printASegmentList(ArrayList<Segment> segmentList, double scale, int nbRotTimes, int nbColMult, int nbRowMult, int nbcopyMult, int nbLigTransTimes,	int nbColTransTimes, int xoffset, int yoffset, double[] offsetColMult, double[] offsetRowMult, boolean horizontalSymetry) {
		if (drawer==null)	System.out.println("No Drawer defined.");
		else {
			int horsign=1;
			if (horizontalSymetry) {
				horsign=-1;
			}
			if (segmentList!=null) {
				for (int kb=0; kb < segmentList.size(); kb++) {
					if (segmentList.get(kb) instanceof Segment) {
						Segment currentSegment = segmentList.get(kb);
						// The outline runs along FirstBorder and then back along SecondBorder.
						// With 3 points each, kc=0..2 fills slots 0..2 and SecondBorder fills
						// slots 5, 4 and 3, so SecondBorder needs at least as many points as
						// FirstBorder.
						double[] sourcex=new double[2*currentSegment.FirstBorder.size()];
						double[] sourcey=new double[2*currentSegment.FirstBorder.size()];
						for (int kc=0; kc < currentSegment.FirstBorder.size(); kc++) {
							sourcex[kc]=((double[]) currentSegment.FirstBorder.get(kc))[0]*scale;
							sourcey[kc]=((double[]) currentSegment.FirstBorder.get(kc))[1]*scale*horsign;
							sourcex[2*currentSegment.FirstBorder.size()-1-kc] =((double[]) currentSegment.SecondBorder.get(kc))[0]*scale;
							sourcey[2*currentSegment.FirstBorder.size()-1-kc]=((double[]) currentSegment.SecondBorder.get(kc))[1]*scale*horsign;
						}
						for (int ka=0; ka < nbRotTimes; ka++) {
							// Equal turns about the model origin: nbRotTimes 3 gives 0°, 120° and
							// 240°.
							double angle = 2*Math.PI/ nbRotTimes*ka;
							double[] targetx=new double[2*currentSegment.FirstBorder.size()];
							double[] targety=new double[2*currentSegment.FirstBorder.size()];
							for (int kc=0; kc < 2*currentSegment.FirstBorder.size(); kc++) {
								targetx[kc]=Math.cos(angle)*sourcex[kc]-Math.sin(angle)*sourcey[kc];
								targety[kc]=Math.sin(angle)*sourcex[kc]+Math.cos(angle)*sourcey[kc];
							}
							for (int kd=nbLigTransTimes; kd < nbRowMult; kd++) {
								// Evaluated as (nbColTransTimes*|kd|)%2; every draw here passes
								// nbColTransTimes 0, so each row gets nbColMult columns.
								for (int kg=0; kg < nbColMult-nbColTransTimes*Math.abs(kd)%2; kg++) {
									for (int kh=0; kh < nbcopyMult; kh++) {
										double[] xpoly=new double[2*currentSegment.FirstBorder.size()];
										double[] ypoly=new double[2*currentSegment.FirstBorder.size()];
										double[] xp=new double[currentSegment.FirstBorder.size()];
										double[] yp=new double[currentSegment.FirstBorder.size()];
										for (int kc=0; kc < 2*currentSegment.FirstBorder.size(); kc++) {
											// Odd rows shift by offsetColMult[1], and |kd| makes
											// row −1 count as odd too. Model y is subtracted from
											// yoffset, which flips its axis.
											xpoly[kc]=xoffset+targetx[kc]+(kg*offsetColMult[0]+offsetColMult[1]*(Math.abs(kd)%2)+kh*offsetColMult[2]);
											ypoly[kc]=yoffset-targety[kc]-(kg*offsetRowMult[0]+kd*offsetRowMult[1]+kh*offsetRowMult[2]);
											if (kc>=currentSegment.FirstBorder.size()) {
												xp[kc-currentSegment.FirstBorder.size()]=xpoly[kc];
												yp[kc-currentSegment.FirstBorder.size()]=ypoly[kc];
											}
										}
										// Fills the whole outline, then strokes the FirstBorder
										// points and the reversed SecondBorder points as two
										// separate polylines, so the two short closing edges get
										// no stroke.
										drawer.fillPolygon(currentSegment.FillRGBColor, xpoly, ypoly, 2*currentSegment.FirstBorder.size());
										drawer.strockPolyLine(currentSegment.BorderRGBColor, xpoly, ypoly, currentSegment.FirstBorder.size());
										drawer.strockPolyLine(currentSegment.BorderRGBColor, xp, yp, currentSegment.FirstBorder.size());
									}
								}
							}
						}
					} else {
						System.out.println("not a segment");
					}
				}
			} else {
				System.out.println("list empty");
			}
		}
	}
	
}
