package jaldato.entrelacs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the vertices and ropes of a configuration space. The hook methods below give the base
 * behaviour of a domain with no border: every point is inside and positions are kept as given.
 */
public class BackgroundGeometry {
	public boolean verbose = false;
	
	ArrayList<Vertex> vertexList = new ArrayList<Vertex>();
	ArrayList<Rope> ropeList =  new ArrayList<Rope>();

	
	
	/**
	 * The view follows later changes to the list, and any attempt to modify it throws
	 * UnsupportedOperationException.
	 */
	public List getReadOnlyVertexList()
	{
		return Collections.unmodifiableList(this.vertexList);
	}
	
	public List getReadOnlyRopexList()
	{
		return Collections.unmodifiableList(this.ropeList);
	}

	/** Add a configuration space vertex to the background geometry. The vertex position is restricted to the authorized domain.
	 * 
	 * DotType:
	 	0 - Free Vertex
	 	1 - Vertex on mirror border
	 	2 - Vertex on identified border
	 *
	 * @param point is an array of 2 value representing the desired position of the vertex
	 */
	public Vertex addVertex(int dotType, double[] point)
	{
		Vertex vertex;
		
		switch (dotType)
		{
		case 1:
			// create a Vertex on mirror border
			if (!hasMirorBorder())
			{
				if (this.verbose) System.out.println("addVertex failed: the geometry has no mirror border, no vertex type 1 allowed.");
				// Nothing is added to vertexList on failure.
				return null;
			}
			vertex = new VertexOnMirorBorder(placeOnMirorBorder(point));
			break;
		case 2:
			// create a Vertex on identified border
			if (!hasIdentifiedBorder())
			{
				if (this.verbose) System.out.println("addVertex failed: the geometry has no identified border, no vertex type 2 allowed.");
				return null;
			}
			vertex = new VertexOnIdentifiedBorder(placeOnIdentifiedBorder(point));
			((VertexOnIdentifiedBorder) vertex).setGeometry(this);	
			// The image goes into vertexList ahead of its partner, so one call adds two entries.
			// When a saved file is read back, the pair is linked only when its later entry is
			// read, and this order makes that the partner.
			this.vertexList.add(((VertexOnIdentifiedBorder) vertex).getImage());

			break;
			
		// Any dotType other than 1 or 2, including negative values, gives a free vertex.
		default:
			// create a free vertex - just set its position inside the domain
			vertex = new Vertex(placeInside(point));
			break;
		}
		
		// The position of a vertex in this list is its dot number in saved files.
		this.vertexList.add(vertex);
		return vertex;
	}

	/** Move an existing vertex and adjust its position according to the constraints of the domain
	 */
	public void moveVertex(Vertex vertex, double[] point )
	{
		double[] position;
		
		// The vertex's class, not a stored dot type, selects which placement rule applies.
		if (vertex instanceof VertexOnMirorBorder)
		{
			position = placeOnMirorBorder(point);
		}
		else if (vertex instanceof VertexOnIdentifiedBorder)
		{
			position = placeOnIdentifiedBorder(point);
		}
		else
		{
			position = placeInside(point);
		}
		
		vertex.moveVertex(position);
	}
	
	
	//  -------------------------  	
	//    Rope and vertex creation
	//  -------------------------
	
	/**
	 * Add a rope that will start and end on the miror border
	 */
	public Rope addRopeOnMirorBorder(Vertex v1, Vertex v2)
	{
		if (!hasMirorBorder())
		{
			if (this.verbose) System.out.println("addRopeOnMirorBorder failed: the geometry has no Miror border.");
			return null;				
		}
		else
		{
			if (!((v1 instanceof VertexOnMirorBorder) && (v2 instanceof VertexOnMirorBorder)))
			{
				if (this.verbose) System.out.println("addRopeOnMirorBorder failed: at least one of the provided Vertex is not a VertexOnMirrorBorder.");
				return null;				
			}
			// A vertex belongs to at most one rope. This method, addLoopRope and addVertexToRope
			// all refuse a vertex that is already used.
			if (isVertexPartOfARope(v1) || isVertexPartOfARope(v2))
			{
				if (this.verbose) System.out.println("addRopeOnMirorBorder failed: at least one of the provided Vertex is already used in another Rope.");
				return null;
			}
			else
			{
				// Add this new rope into the rope list
				Rope rope = new Rope(v1, v2);

				rope.registerInRopeList(this.ropeList);
				
				rope.isALoop = false;
				return rope;
			}
		}
	}
	
	/**
	 * Add a rope that will start and end at the same point
	 */
	public Rope addLoopRope(Vertex v1, Vertex v2)
	{
		// Loop ropes never touch the mirror border.
		if ((v1 instanceof VertexOnMirorBorder)||(v2 instanceof VertexOnMirorBorder))
		{
			if (this.verbose) System.out.println("addLoopRope failed: at least one of the provided Vertex is a VertexOnMirorBorder.");
			return null;
		}			
		else
		{
			if (isVertexPartOfARope(v1) || isVertexPartOfARope(v2))
			{
				if (this.verbose) System.out.println("addLoopRope failed: at least one of the provided Vertex is already used in another Rope.");
				return null;				
			}
			else
			{
				if ((v1 instanceof VertexOnIdentifiedBorder)||(v2 instanceof VertexOnIdentifiedBorder))
				{
					
					
					if (!hasIdentifiedBorder())
					{
						if (this.verbose) System.out.println("addLoopRope failed: at least one of the provided Vertex is a VertexOnIdentifiedBorder but the geometry has no identified border.");
						return null;
					}
					else
					{
						// The pair must be passed with v1 as the identified-border vertex and v2
						// as its image. The swapped order, or an identified-border v2 with an
						// ordinary v1, is rejected.
						if (!(((v1 instanceof VertexOnIdentifiedBorder) && (((VertexOnIdentifiedBorder)v1).getImage()==v2))))
						{
							if (this.verbose) System.out.println("addLoopRope failed: the provided Vertex is a VertexOnIdentifiedBorder but the other one is not its image as"
									+ "it should be.");
							return null;
						}
					}
					
				}
				
				// Add this new rope into the rope list
				Rope rope = new Rope(v1, v2);
				rope.registerInRopeList(this.ropeList);				
				rope.isALoop = true;
				
				return rope;				
			}
		}
	}
	
	/**
	 * Add the vertex 'newVertex' to an existing rope 'rope' just after the vertex previousVertex
	 * It only works if the vertex is not on a mirror border.
	 */
	public boolean addVertexToRope(Rope rope, Vertex newVertex, Vertex previousVertex)
	{
		// An open rope takes nothing after its last dot; a loop rope does.
		if ((rope.isALoop == false)&&(rope.getLastDot()==previousVertex) )
		{
			// no insertion after the last dot of a rope ending on a mirror border
			if (this.verbose) System.out.println("addVertexToRope failed: cannot insert a vertex after the last vertex of a rope ending on a mirror border.");
			return false;
		}
		else
		{
			if (newVertex instanceof VertexOnMirorBorder)
			{
				// we can't add a Vertex on the mirror border in an existing rope...
				if (this.verbose) System.out.println("addVertexToRope failed: cannot insert a vertex on a mirror border in an existing rope.");
				return false;
			}
			else
			{
				// Is the previous vertex part of the rope??
				if (rope.vertices.contains(previousVertex)) 
				{
					// check if the newVertex is also part of a rope
					if (isVertexPartOfARope(newVertex))
					{
						if (this.verbose) System.out.println("addVertexToRope failed: the provided Vertex is already part of a rope.");
						return false;							
					}
					
					// insertion in the rope, taking into account if the previous vertex is on an identified border
					if (previousVertex instanceof VertexOnIdentifiedBorder)
					{
						VertexOnIdentifiedBorder image = ((VertexOnIdentifiedBorder)previousVertex).getImage();
						if (rope.vertices.contains(image))
						{
							// Check if the rope has more than 2 vertices - in that case we cannot add a vertice close to its image.
							if (rope.vertices.size()!=2)
							{
								// Example: in the rope [a, a', b], where a' is the image of a,
								// inserting after a fails because a' is at index 1, which is 0+1.
								if (rope.vertices.indexOf(image) == (rope.vertices.indexOf(previousVertex)+1))
								{
									if (this.verbose) System.out.println("addVertexToRope failed: cannot add a vertex between a vertex and its image if there is more than 2 vertices into the rope.");
									return false;						
								}
								// With more than 2 vertices, inserting after the last vertex is
								// refused whenever it is on an identified border, wherever its
								// image sits.
								if (rope.getLastDot() == previousVertex)
								{
									if (this.verbose) System.out.println("addVertexToRope failed: cannot add a vertex between a vertex and its image (last and first vertex) if there is more than 2 vertices into the rope.");
									return false;						
								}
							}
							// The image is already in the rope, so only newVertex is inserted, straight
							// after previousVertex.
							rope.vertices.insertElementAt(newVertex, rope.vertices.indexOf(previousVertex)+1);
						}
						else
						{
							if (this.verbose) System.out.println("addVertexToRope failed: What are you doing?? the rope contains an identified border but not its image.");
							return false;						
						}
					}
					else
						rope.vertices.insertElementAt(newVertex, rope.vertices.indexOf(previousVertex)+1);
				}
				else
				{
					if (this.verbose) System.out.println("addVertexToRope failed: the previousVertex is not part of the rope.");
					return false;									
				}
			}
		}
		
		return true;
	}
	
	/** 
	 * remove a vertex from a particular rope.
	 */
	public boolean removeVertexfromRope(Rope rope, Vertex vertex)
	{
		if (rope.vertices.contains(vertex))
		{
			rope.removeVertex(vertex);
		}
		else
		{
			if (this.verbose) System.out.println("removeVertexfromRope failed: the provided vertex is not part of the Rope.");
			return false;
		}
		return true;
	}
	
	/**
	 * delete a vertex from the vertex list
	 * The vertex cannot be part of a rope. otherwise, the operation fails
	 */
	public boolean deleteVertex(Vertex vertex)
	{
		// A vertex must be taken out of every rope before it can be deleted.
		if (this.isVertexPartOfARope(vertex))
		{
			if (this.verbose) System.out.println("deleteVertex failed: the provided vertex is part of a Rope.");
			return false;						
		}
		else
		{
			if (this.vertexList.contains(vertex))
			{
				this.vertexList.remove(vertex);
				vertex=null;
			}
			else
			{
				if (this.verbose) System.out.println("removeVertexfromRope failed: the provided vertex is not part of the vertex list.");
				return false;	
			}			
		}
		return true;
	}
	
	/**
	 * delete a rope from the class list (and delete its vertex from the vertex list if include is true)
	 * the provided rope must be on the rope list
	 */
	public boolean deleteRope(Rope rope, boolean includeVertex)
	{
		if (this.ropeList.contains(rope))
		{
			if (includeVertex)
			{
				//Delete all the vertices of the rope from the vertex list
				for (int i=0; i<rope.vertices.size();i++)
				{
					if (this.vertexList.contains(rope.vertices.get(i)))
						this.vertexList.remove(rope.vertices.get(i));
				}			
			}
			rope.clean();
			rope = null;
		}
		else
		{
			if (this.verbose) System.out.println("deleteRope failed: the provided Rope is part of the Rope list.");
			return false;	
		}
		return true;
	}
	
	// -------------------------------------------
	// 		Virtual fonction to be defined locally
	// -------------------------------------------
	
	public String geometryName()
	{
		return "";
	};
	
	public boolean hasMirorBorder()
	{
		return false;
	}
	
	public boolean hasIdentifiedBorder()
	{
		return false;
	}
				
	public boolean isInside( double[] point)
	{
		return true;
	}
	
	/**
	 * The base placement hooks return the caller's array itself, not a copy.
	 */
	public double[] placeInside( double[] point)
	{
		return point;
	}
	
	public double[] placeOnMirorBorder( double[] point)
	{
		return point;
	}

	public double[] placeOnIdentifiedBorder( double[] point)
	{
		return point;
	}
	
	/**
	 * In the base geometry, the only image is the vertex itself, and getVertexImagePosition
	 * ignores number.
	 */
	public int numberOfVertexImages( Vertex vertex )
	{
		return 1; 
	}
	
	public double[] getVertexImagePosition( int number, Vertex vertex  )
	{
		return new double[] {vertex.getPositionX(), vertex.getPositionY()};
	}

	/**
	 * The base tangent is the unit vector along y.
	 */
	public double[] getBorderTangentVector( Vertex vertex )
	{
		return new double[] { 0.,1.};
	}
	
	public double getIdentifiedBorderRotationAngle( Vertex vertex)
	{
		return 0.;
	}
	
	// -------------------------------------------
	// 		Utility fonction for the class
	// -------------------------------------------

	
	boolean isVertexPartOfARope( Vertex vertex )
	{
		boolean result = false;
		for (int i=0; i<this.ropeList.size(); i++)
		{
			if (this.ropeList.get(i).vertices.contains(vertex))
			{
				result = true;
				break;
			}
		}
		return result;
	}
}
