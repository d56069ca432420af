/*
 * Saves a geometry's dots and ropes to a line-oriented tag format and rebuilds them from it.
 * loadFile opens a file and hands a BufferedReader to loadFromReader, which reads one line at a
 * time and drives two counters, one for the dot being read and one for the rope being read,
 * appending each finished Vertex to geometry.vertexList and each finished Rope to
 * geometry.ropeList. saveToFile opens a PrintWriter and calls saveIntoPrintWriter, which writes
 * every dot first and then every rope, naming its dots by their index in vertexList; the reader
 * relies on that order to find them. The geometry field must be set before any load or save,
 * because each of them dereferences it.
 */
package jaldato.entrelacs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CustomFileReader {
	
	/**
	 * Target of every load and save. Loading appends to its vertexList and ropeList without
	 * clearing them, so the indices read from a file match positions in vertexList only when that
	 * list starts empty.
	 */
	public BackgroundGeometry geometry;

	public CustomFileReader()
	{
	}
	
	public boolean loadFile(String fileName)
	{
		// Try-with-resources closes both readers on every path, including the early return below.
		try (FileReader fr = new FileReader(fileName);
			BufferedReader br = new BufferedReader(fr)) {

			if (loadFromReader(br)==false)
			{
				return false;
			}
			else
				return true;
	    } catch (IOException err) {
	        // FileNotFoundException is a subclass of IOException, so a missing file also ends here
	        // and returns false.
	        System.out.println("IO Exception");
	        return false;
	    }		
	}
	 
	/**
	 * Returns true only when a line containing "/tiling>" is reached before any error; the first
	 * bad line is printed and stops the loop. Dots and ropes added before that point stay in the
	 * geometry. A malformed number makes Integer.parseInt or Double.parseDouble throw
	 * NumberFormatException, which is not an IOException and so leaves this method.
	 */
	public boolean loadFromReader(BufferedReader br)
	{
		try { 
			        boolean errors = false; // Set to true if some error is detected in the data.

			        // variable used to read and extract the line from the file
			        int readingRule = 0;
			        // Dot state: 0 means no dot in progress, and 1 to 6 name the next line
			        // expected: dot number, dot type, image dot number, X, Y, closing tag.
			        int readingDot = 0;
			        // Rope state: 0 means idle, 1 to 15 walk the fixed header lines, and any value
			        // above 15 means dot references until the closing rope tag.
			        int readingRope = 0;
			        
			        // Each field sits on its own line, so these hold values across loop iterations
			        // until the dot or rope is complete.
			        double tempPositionX=0.0;
			        double tempPositionY=0.0;
			        int dotType=0;
			        int imageDotNumber=0;
			        
			        Rope tempRope=null;
			        int ropeNumberOfDots = 0;
			        // The same three variables serve both colours; the line colour array is built
			        // at its Blue step, before the internal colour overwrites them.
			        int red = 0;
			        int green = 0;
			        int blue = 0;
			        
			        boolean loadingCompleted = false;

			        int startTagEnd;
			        int endTagStart;

		        
			        do {

			        	String line;
		            	line = br.readLine();
		            
		            	// end of file reached before the end of the tiling
		            	if (line == null)
		            	{
		            		errors = true;
		            	}
		            	else
		            	{
				        	
				        	
		            		// Extract the start and end tag index positions (if the exists)
				        	startTagEnd = line.indexOf(">",1);
				        	// The value lies between the first '>' after index 0 and the first
				        	// "</". For "  <int property="dot type">2</int>" this yields "2". Both
				        	// indices are computed for every line but used only where a value is
				        	// expected.
				        	endTagStart = line.indexOf("</",1);
				        	
				        	// Check the Symetry
				            if (line.startsWith("<symmetry>"))
				            {
				            	// "<symmetry>name</symmetry>" has its '>' at index 9, so the
				            	// substring is the name. A mismatch stops loading at once.
				            	String geometry = line.substring((startTagEnd+1),endTagStart);
				            	if (!geometry.equals(this.geometry.geometryName()))
				            	{
				    	            System.out.println("Geometry Type '" + this.geometry.geometryName() + "' is not compatible with the one specified into the file '" + geometry + "'.");
				            		return false;
				            	}
				            }
				        	
				            // Handles reading of dots
				            switch ( readingDot ) {
				            	
				            	case 0:
				            		break;
				            	case 1:
				            		// Only the presence of the tag is checked; the value is
				            		// dropped, since dots are numbered by their position in
				            		// vertexList.
				            		if (line.indexOf("dot number") > 0)
				            		{
				            			// the dot number itself is not read
			            				readingDot++;
				            		}
				            		else
				            			errors = true;
				            		break;
				            	case 2:
				            		if (line.indexOf("dot type") > 0)
				            		{
				            			// extract the dot type from the file
				            			dotType = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            			// The writer emits an image line only for type 2, so types
				            			// 0 and 1 increment twice, going from state 2 to 4 and
				            			// skipping the image state 3.
				            			if ( dotType < 2)
				            			{
					            			readingDot++;
				            			}
				            			readingDot++;
				            		}				            		
				            		else
				            			errors = true;				            		
				            		break;
				            	case 3:
				            		if (line.indexOf("image dot number") > 0)
				            		{
				            			// extract the image dot number from the file
				            			imageDotNumber = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            			// TODO - check if we can read it from the array already
				            			
				            			readingDot++;
				            		}
				            		else
				            			errors = true;
				            		break;
				            	case 4:
				            		if (line.indexOf("position_X") > 0)
				            		{
				            			// extract the vertex position from the file
				            			tempPositionX = Double.parseDouble(line.substring((startTagEnd+1),endTagStart));
				            			readingDot++;
				            		}
				            		else
				            			errors = true;	
				            		break;
				            	case 5:
				            		if (line.indexOf("position_Y") > 0)
				            		{
				            			// extract the vertex position from the file
				            			tempPositionY = Double.parseDouble(line.substring((startTagEnd+1),endTagStart));
				            			
				            			// create the dot
				            			Vertex tempVertex = null;

				            			// Coordinates are used as read; they are not passed
				            			// through the geometry's placement methods.
				            			switch (dotType)
				            			{
				            				case 0:         // free vertex
					            				tempVertex = new Vertex(tempPositionX, tempPositionY);				            				
				            					break;
				            				case 1:         // vertex on mirror border
				            					tempVertex = new VertexOnMirorBorder(tempPositionX, tempPositionY);				            				
				            					break;
				            				// A link is made only if the image dot has already
				            				// been read, and it is set in both directions. For a
				            				// pair stored as dots 0 and 1: reading dot 0 sees
				            				// index 1 with a list size of 0 and makes no link;
				            				// reading dot 1 sees index 0 < 1 and links both dots.
				            				case 2:			// vertex on identified border
				            					tempVertex = new VertexOnIdentifiedBorder(tempPositionX, tempPositionY);
				            					((VertexOnIdentifiedBorder) tempVertex).setGeometry(this.geometry);
				            					if (imageDotNumber<this.geometry.vertexList.size())
				            					{
					            					if (this.geometry.vertexList.get(imageDotNumber) instanceof VertexOnIdentifiedBorder)
					            					{
						            					((VertexOnIdentifiedBorder) tempVertex).SetImage((VertexOnIdentifiedBorder)this.geometry.vertexList.get(imageDotNumber));
						            					((VertexOnIdentifiedBorder) tempVertex).image.SetImage((VertexOnIdentifiedBorder)tempVertex);					            					
					            					}
					            					else
					            						errors=true;
				            					}
				            					
				            					break;
				            				default:
				            					break;
				            			}
					    	       		// Appending in file order gives each dot the same index it
					    	       		// had when saved, which the rope references and image
					    	       		// numbers depend on.
					    	       		this.geometry.vertexList.add( tempVertex );    	
				            			tempVertex = null;
				            			readingDot++;
				            		}
				            		else
				            			errors = true;	
				            		break;

				            	// After the closing tag the state returns to 0, so lines between
				            	// dots are ignored by this switch.
				            	case 6:
				            		if (line.indexOf("</dot>") > 0)
				            		{
				            			// mark that the end of the dot was found
				            			readingDot=0;
				            		}
				            		else
				            			errors = true;	
				            		break;
				            }	
				            			


				            
				            // Handles reading of dots
				            if (line.indexOf("<dot>") > 0)
				            {
				            	// This test runs after the switch, so the "<dot>" line itself is
				            	// not checked as a field; state 1 first sees the following line.
				            	// The test uses > 0, so the tag must not start in column 0, which
				            	// the writer's leading space ensures.
				            	readingDot=1;
				            }
				            
				            

				            
				            
				            // Handles reading of ropes == lines
				            if (readingRope > 15)
				            {
				            	
				            	// This block runs before the switch. State 15 increments to 16 on
				            	// the "number of dots" line after this test has already been
				            	// passed, so dot references start on the next line.
				            	if (line.indexOf("add dot number") > 0)
				            	{
				            		int vertexNumber = Integer.parseInt(line.substring((startTagEnd+1),endTagStart)); 
				            		if ( vertexNumber < this.geometry.vertexList.size()) 
				            			tempRope.vertices.add( this.geometry.vertexList.get( vertexNumber ));
				            		else
				            			errors=true;
			            			// The counter keeps growing past 16, which stays in this
			            			// branch and matches no case in the switch.
			            			readingRope++;			            		
				            	}
				            	else if (line.indexOf("</rope>") > 0)
				            	{
				            		// end of the rope - clean up and add to the rope in the tiling
				            		tempRope.registerInRopeList(this.geometry.ropeList);
				            		tempRope=null;
				            		readingRope=0;
				            	}
				            	else
					            	errors = true;		
				            }
				            switch ( readingRope ) {
				            
			            	case 0:
			            		break;
				            case 1:
				            	if (line.indexOf("rope number") > 0)
				            	{
				            		// The Rope is created on its number line, and all later header
				            		// fields are written into it; the number itself is discarded.
				            		tempRope = new Rope();
				            		readingRope++;
				            	}
				            	else
					            	errors = true;
				            	break;
				            case 2:
				            	if (line.indexOf("is_a_loop") > 0)
				            	{
				            		// Boolean.parseBoolean gives true only for "true", ignoring
				            		// case; any other text gives false.
				            		tempRope.isALoop = Boolean.parseBoolean(line.substring((startTagEnd+1),endTagStart));
				            		readingRope++;							            		
				            	}
				            	else
				            		errors = true;
				            	break;
				            	
				            case 3:
				            	if (line.indexOf("line_width") > 0)
				            	{
				            		tempRope.width = Double.parseDouble(line.substring((startTagEnd+1),endTagStart));
				            		readingRope++;							            		
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 4:
				            	if (line.indexOf("line_gap") > 0)
				            	{
				            		tempRope.gap = Double.parseDouble(line.substring((startTagEnd+1),endTagStart));
				            		readingRope++;							            		
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 5:
				            	// Matches the " <Color property="line_color">" header; there is no
				            	// value to extract on this line.
				            	if (line.indexOf("line_color") > 0)
				            	{
				            		readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 6:
				            	if (line.indexOf("Red") > 0)
				            	{
				            		red = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            		readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 7:
				            	if (line.indexOf("Green") > 0)
				            	{
				            		green = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            		readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 8:
				            	if (line.indexOf("Blue") > 0)
				            	{
				            		blue = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            		// Line colour is complete here; the internal colour is read
				            		// next into the same variables.
				            		tempRope.lineRGBColor = new int[] { red, green, blue };	
				            		readingRope++;															
				            	}
				            	else
				            		errors = true;
				            	break;
				            	
				            case 9:
				            	if (line.indexOf("</Color>") > 0)
				            	{
				            		readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 10:
				            	if (line.indexOf("internal_color") > 0)
				            	{
				            		readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 11:
				            	if (line.indexOf("Red") > 0)
				            	{
				            		red = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            		readingRope++;			            				
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 12:
				            	if (line.indexOf("Green") > 0)
				            	{
				            		green = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            		readingRope++;			            				
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 13:
				            	if (line.indexOf("Blue") > 0)
				            	{
				            		blue = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
				            		tempRope.ropeRGBCcolor = new int[] { red, green, blue };			            				
				            		readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 14:
				            	if (line.indexOf("</Color>") > 0)
				            	{
				            		readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            case 15:
				            	if (line.indexOf("number of dots") > 0)
				            	{
				            		ropeNumberOfDots = Integer.parseInt(line.substring((startTagEnd+1),endTagStart));
			            			readingRope++;
				            	}
				            	else
				            		errors = true;
				            	break;
				            }
				            
				            

				            
				                        
				            // Placed after the switch for the same reason as the dot tag: the
				            // header's first field is read from the next line.
				            if (line.indexOf("<rope>") > 0)
				            {
				            	readingRope=1;
				            }
				            
				            
				            // end of tiling
				            if (line.indexOf("/tiling>") > 0)
				            {
				            	// mark that the end of the tiling was found
				            	loadingCompleted=true;
				            }
				            
                    
				            // Prints the offending line; the loop condition then stops reading.
				            if (errors) {
				               System.out.println(line);

				            }	
			            
		            }
		            
		            
			        } while ((errors==false)&&(loadingCompleted==false));
                    
			        if (loadingCompleted==false)
			        	return false;
			        else
			        	return true;
			        
		} catch (IOException err) {
            // Only a failure in readLine reaches here; the method then falls through to return
            // false.
            System.out.println("IO Exception");
            
		}
		return false;
	}
	

	// -------------------------------------------------
	//              Save Tiling
	// -------------------------------------------------

	public boolean saveToFile(String fileName, boolean saveExpDat)
	{
		try {
			File file = new File(fileName);			
			// FileWriter creates the file or truncates an existing one before anything is written.
			FileWriter outStream = new FileWriter( file );
			BufferedWriter writeStream = new BufferedWriter( outStream );
			PrintWriter printStream = new PrintWriter( writeStream, true ); // true ==> auto-flush!

			// The stream is closed whatever the result, and the writer's own success flag is
			// returned.
			boolean saved = saveIntoPrintWriter(printStream);
			printStream.close();
			return saved;
			
	    } catch (IOException err) {
	        System.out.println("IO Exception");
	        return false;
	    }		
	}
	
	/**
	 * PrintWriter reports write failures through checkError instead of throwing, so the catch only
	 * handles runtime exceptions such as a null geometry or a null colour array.
	 */
	public boolean saveIntoPrintWriter(PrintWriter printStream)
	{
        int i;
        
        try {
            // Written without leading spaces: the reader uses startsWith for "<symmetry>" and
            // finds "/tiling>" at index 1 of "</tiling>".
            printStream.println("<tiling>");
            printStream.println( "<symmetry>" + this.geometry.geometryName() + "</symmetry>");
                        
            //iterate on vertex
            for (i=0;i< this.geometry.vertexList.size();i++)
            {
            	// check the type of the vertex
            	if (this.geometry.vertexList.get(i) instanceof VertexOnIdentifiedBorder)
            	{
                    // The identified-border test comes first and writes type 2, the only type that
                    // carries an image dot number line.
                    printStream.println(" <dot>");
                    printStream.println(returnXmlString("dot number", i));
                    printStream.println(returnXmlString("dot type", 2));
                    // The image is written as its index in vertexList, which the reader resolves
                    // after that dot has been appended.
                    printStream.println(returnXmlString("image dot number", this.geometry.vertexList.indexOf(((VertexOnIdentifiedBorder)this.geometry.vertexList.get(i)).getImage() )));
                    printStream.println(returnXmlString("position_X", this.geometry.vertexList.get(i).getPositionX()));
                    printStream.println(returnXmlString("position_Y", this.geometry.vertexList.get(i).getPositionY()));
					printStream.println(" </dot>");
            	}
            	else if (this.geometry.vertexList.get(i) instanceof Vertex)
            	{
                    printStream.println(" <dot>");
                    printStream.println(returnXmlString("dot number", i));
                    // Mirror vertices are type 1, and all other vertices are type 0, matching the
                    // reader's switch.
                    if (this.geometry.vertexList.get(i) instanceof VertexOnMirorBorder)
                    	printStream.println(returnXmlString("dot type", 1));
                    else
                    	printStream.println(returnXmlString("dot type", 0));
                    printStream.println(returnXmlString("position_X", this.geometry.vertexList.get(i).getPositionX()));
                    printStream.println(returnXmlString("position_Y", this.geometry.vertexList.get(i).getPositionY()));
					printStream.println(" </dot>");
            	}
            }
            
            // Iterate on the ropes
            for (i=0;i< this.geometry.ropeList.size();i++)
            {
            	if (this.geometry.ropeList.get(i) instanceof Rope )
            	{
            		Rope tempRope = this.geometry.ropeList.get(i);
            		printStream.println(" <rope>");
            		printStream.println(returnXmlString("rope number", i));
            		printStream.println(returnXmlString("is_a_loop", tempRope.isALoop ));
            		printStream.println(returnXmlString("line_width", tempRope.width ));
            		printStream.println(returnXmlString("line_gap", tempRope.gap ));
            		// The tag text contains "line_color", which is what reader state 5 looks for.
            		printStream.println(" <Color property=\"line_color\">");
            		printStream.println(returnXmlString("Red", tempRope.lineRGBColor[0]));
            		printStream.println(returnXmlString("Green", tempRope.lineRGBColor[1]));
            		printStream.println(returnXmlString("Blue", tempRope.lineRGBColor[2]));
            		printStream.println(" </Color>");
            		printStream.println(" <Color property=\"internal_color\">");
            		printStream.println(returnXmlString("Red", tempRope.ropeRGBCcolor[0]));
            		printStream.println(returnXmlString("Green", tempRope.ropeRGBCcolor[1]));
            		printStream.println(returnXmlString("Blue", tempRope.ropeRGBCcolor[2]));
            		printStream.println(" </Color>");
            		// Written in the position the reader expects for state 15; the references
            		// follow it one per line.
            		printStream.println(returnXmlString("number of dots", tempRope.vertices.size() ));
            		for (int j=0;j< tempRope.vertices.size();j++)
                    {
                		// Every rope vertex is written as its index in vertexList. Dots are
                		// written before ropes so that the reader already has every index in
                		// place.
                		printStream.println(returnXmlString("add dot number", this.geometry.vertexList.indexOf(tempRope.vertices.get(j)) ));
                               	
                    }
            		// The leading space puts "</rope>" at index 1, satisfying the reader's > 0
            		// test.
            		printStream.println(" </rope>");                
            	}
            }
                        
            printStream.println("</tiling>");
            
 
        } catch (Exception Err) {
            System.out.println("Exception writing the file");
            return false;
        }
        
        return true;
	}
	
    /**
     * For ("dot type", 2) this gives "  <int property="dot type">2</int>". The two leading spaces
     * keep every tag off index 0, and the reader uses only the property text and the value between
     * '>' and "</".
     */
    private static String returnXmlString(String property, int value)
	{
		return "  <int property=\"" + property + "\">" + value + "</int>";
	}

    /**
     * Double values use Java's default formatting, which Double.parseDouble reads back.
     */
    private static String returnXmlString(String property, double value)
	{
		return "  <double property=\"" + property + "\">" + value + "</double>";
	}
	
	/**
	 * Booleans print as "true" or "false", which Boolean.parseBoolean reads back.
	 */
	private static String returnXmlString(String property, boolean value)
	{
		return "  <boolean property=\"" + property + "\">" + value + "</boolean>";
	}
}
