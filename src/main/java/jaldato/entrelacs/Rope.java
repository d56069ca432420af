/*
 * Models one strand as an ordered list of vertices plus the colours, line width and intersection
 * gap used to draw it. A rope can join a shared list of ropes and takes itself out of that list
 * when cleaned. removeVertex edits the vertex list according to the vertex subclass, may mark the
 * rope as a loop, and discards the whole rope once too few vertices are left.
 */
package jaldato.entrelacs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class Rope {
	
	Vector vertices=new Vector();
	
	int [] lineRGBColor={0,0,0};
	int [] ropeRGBCcolor={255,255,255};
	
	double width=0.02;
	double gap=0.005;
	
	boolean isALoop=false;
	
	boolean constrained=false;
	
	ArrayList<Rope> ropeList=null;
	
	Rope (Vertex first, Vertex last){
		vertices.add(first);
		vertices.add(last);
	}
	
	Rope (){
		
	}
	
	/**
	 * Copies the vertices before wrapping them, so the returned list can't be edited and doesn't
	 * follow later changes to the rope.
	 */
	public List getReadonlyVertices() {
		ArrayList list=new ArrayList();
		list.addAll(vertices);
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Throws if the rope has no vertices, and after clean() because vertices is then null.
	 */
	public Vertex getFirstDot() {
		return (Vertex) vertices.firstElement();
	}
	
	public Vertex getLastDot() {
		return (Vertex) vertices.lastElement();
	}
	
	
	public void setRopeRGBColor(int[] newRGB) {
		ropeRGBCcolor=newRGB;
	}
	
	public int[] getRopeRGBCcolor() {
		return ropeRGBCcolor;
	}
	
	public void setLineRGBColor(int[] newRGB) {
		lineRGBColor=newRGB;
	}
	
	public int[] getLineRGBColor() {
		return lineRGBColor;
	}
	
	public void setLineWidth(double newWidth) {
		width=newWidth;
	}
	
	public double getLineWidth() {
		return width;
	}
	
	public void setIntersectionGap(double newGap) {
		gap=newGap;
	}
	
	public double getIntersectionGap() {
		return gap;
	}
	
	/**
	 * The list is kept so that clean() can remove this rope from it again; registering twice adds
	 * the rope twice.
	 */
	void registerInRopeList(ArrayList<Rope> rl) {
		ropeList=rl;
		ropeList.add(this);
	}
	
	/**
	 * After this, any call that touches the vertices throws NullPointerException.
	 */
	void clean() {
		vertices=null;
		if (null!=ropeList) {
			ropeList.remove(this);
		}
	}
	
	boolean removeVertex(Vertex ver) {
		if (ver instanceof VertexOnMirorBorder) {
			if (vertices.contains(ver)) { //drop both extremities, the rope becomes a loop
				vertices.remove(vertices.firstElement());
				vertices.remove(vertices.lastElement());
				isALoop=true;
			}
		} else {
			if (ver instanceof VertexOnIdentifiedBorder) {
				// Removing an end vertex turns the rope into a loop; the vertex's image is removed
				// as well.
				if (ver==vertices.firstElement()||ver==vertices.lastElement()) {
					isALoop=true;
				}
				vertices.remove(ver);
				vertices.remove(((VertexOnIdentifiedBorder) ver).getImage());
			} else {
				vertices.remove(ver);
			}
		}
		
		// An IntersectionVertex never removes the rope; otherwise it goes with under two vertices,
		// or with exactly two whose first is not a VertexOnIdentifiedBorder.
		if ((!(ver instanceof IntersectionVertex))&&(vertices.size()<2||((vertices.size()==2)&&!(vertices.firstElement() instanceof VertexOnIdentifiedBorder)))) {//vanishing rope case
			clean();
			return false; //Rope is removed
		}
		
		return true;
	}
	
	/**
	 * If ver is absent, indexOf gives -1, so after is inserted at the front.
	 */
	void addVertexAfterVertex(Vertex after, Vertex ver) {
		int where=vertices.indexOf(ver);
		vertices.add(where+1, after);
	}
	
}
