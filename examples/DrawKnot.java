/*
 * Picks a tiling by name, builds a blue rectangular loop crossed by an orange rope, saves it to a
 * text file, loads that file into a second, fresh geometry of the same tiling, and renders the
 * loaded copy into a PNG. Drawing the loaded geometry rather than the built one means the picture
 * only comes out right if the file carries everything needed to draw. The save has to finish
 * before the load, because both use the same path from args[1]. The tiling calls back into
 * Graphics2DDrawer, which turns each polyline or polygon into a Graphics2D path on an in-memory
 * image.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jaldato.entrelacs.CustomFileReader;
import jaldato.entrelacs.Rope;
import jaldato.entrelacs.Vertex;
import jaldato.entrelacs.VertexOnIdentifiedBorder;
import jaldato.entrelacs.tilling.*;

/**
 * Plays the caller of the library: builds a small knot on a tiling, saves it, loads it into a
 * fresh geometry and draws the loaded one into a PNG.
 *
 * Usage: java -cp target/entrelacs-1.0-SNAPSHOT.jar examples/DrawKnot.java TILING KNOT.txt KNOT.png
 */
public class DrawKnot {
	/**
	 * Image size in pixels, used both for the BufferedImage and as the corner passed to draw.
	 */
	static final int WIDTH = 600, HEIGHT = 400;

	/**
	 * Builds one instance of each of the seven tilings and returns the first whose geometryName
	 * matches exactly; on no match it prints every valid name and exits with status 1. Each call
	 * makes new instances, so main's two calls give two independent geometries.
	 */
	static TillingBackgroundGeometry create(String name) {
		TillingBackgroundGeometry[] all = {new TillingP3BackgroundGeometry(), new TillingP31mBackgroundGeometry(),
				new TillingP3m1BackgroundGeometry(), new TillingP4BackgroundGeometry(), new TillingP4mBackgroundGeometry(),
				new TillingP6BackgroundGeometry(), new TillingP6mBackgroundGeometry()};
		for (TillingBackgroundGeometry g : all)
			if (g.geometryName().equals(name)) return g;
		System.err.print("Unknown tiling '" + name + "'; use one of:");
		for (TillingBackgroundGeometry g : all) System.err.print(" " + g.geometryName());
		System.err.println();
		System.exit(1);
		// System.exit does not return, so callers never receive this null; the method just needs
		// to end in a return.
		return null;
	}

	/** A free loop, crossed twice or four times by a rope through the border. */
	static void buildKnot(TillingBackgroundGeometry g) {
		// The four corners go round a thin rectangle 0.3 wide and 0.04 tall, in order, so
		// inserting each after the previous one closes the loop as v0, v1, v2, v3.
		double[][] corners = {{0.35, 0.08}, {0.65, 0.08}, {0.65, 0.12}, {0.35, 0.12}};
		Vertex[] v = new Vertex[4];
		for (int k = 0; k < 4; k++) v[k] = g.addVertex(0, corners[k]);
		Rope loop = g.addLoopRope(v[0], v[1]);
		// The third argument is the vertex the new one goes directly after, so v2 follows v1 and
		// then v3 follows v2.
		g.addVertexToRope(loop, v[2], v[1]);
		g.addVertexToRope(loop, v[3], v[2]);
		loop.setRopeRGBColor(new int[] {70, 130, 220});

		Vertex start;
		Rope rope;
		// Tilings with a mirror border get an open rope between two mirror points at x 0.3 and
		// 0.7; the others get a loop from an identified border vertex to its own image.
		if (g.hasMirorBorder()) {
			start = g.addVertex(1, new double[] {0.3, 0});
			rope = g.addRopeOnMirorBorder(start, g.addVertex(1, new double[] {0.7, 0}));
		} else {
			start = g.addVertex(2, new double[] {0.5, -0.1});
			rope = g.addLoopRope(start, ((VertexOnIdentifiedBorder) start).getImage());
		}
		// The middle vertex at y 0.25 sits above the loop's band (y 0.08 to 0.12), so both legs of
		// the rope cross the loop on their way up from the border.
		g.addVertexToRope(rope, g.addVertex(0, new double[] {0.5, 0.25}), start);
		rope.setRopeRGBColor(new int[] {230, 140, 30});
		rope.setLineWidth(0.04);
	}

	/** Draws the tiling's polygons on a java.awt Graphics2D. */
	static class Graphics2DDrawer implements Drawer {
		final Graphics2D graphics;

		Graphics2DDrawer(Graphics2D graphics) {
			this.graphics = graphics;
		}

		/**
		 * Builds an open path through the first n points; n must be at least 1 and both arrays at
		 * least n long.
		 */
		static Path2D path(double[] x, double[] y, int n) {
			Path2D.Double path = new Path2D.Double();
			path.moveTo(x[0], y[0]);
			for (int i = 1; i < n; i++) path.lineTo(x[i], y[i]);
			return path;
		}

		public void strockPolyLine(int[] rgb, double[] x, double[] y, int n) {
			graphics.setColor(new Color(rgb[0], rgb[1], rgb[2]));
			graphics.draw(path(x, y, n));
		}

		public void fillPolygon(int[] rgb, double[] x, double[] y, int n) {
			Path2D polygon = path(x, y, n);
			// Closing the path joins the last point back to the first, so a fill covers the whole
			// polygon.
			polygon.closePath();
			graphics.setColor(new Color(rgb[0], rgb[1], rgb[2]));
			graphics.fill(polygon);
		}

		public void singleLine(int[] rgb, double[] x, double[] y) {
			// Draws the segment between the first two points.
			strockPolyLine(rgb, x, y, 2);
		}
	}

	public static void main(String[] args) throws Exception {
		// Set before any AWT use so that image drawing works with no display.
		System.setProperty("java.awt.headless", "true");
		if (args.length != 3) {
			System.err.println("Usage: DrawKnot TILING KNOT.txt KNOT.png");
			// Exit status 2 marks bad usage; status 1 marks an unknown tiling or a failed save or
			// load.
			System.exit(2);
		}
		TillingBackgroundGeometry geometry = create(args[0]);
		buildKnot(geometry);
		CustomFileReader writer = new CustomFileReader();
		writer.geometry = geometry;
		if (!writer.saveToFile(args[1], false)) System.exit(1);

		TillingBackgroundGeometry loaded = create(args[0]);
		CustomFileReader reader = new CustomFileReader();
		reader.geometry = loaded;
		if (!reader.loadFile(args[1])) System.exit(1);

		// A TYPE_INT_RGB image starts black, so it is painted white before anything is drawn.
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, WIDTH, HEIGHT);
		graphics.setStroke(new BasicStroke(1f));
		loaded.drawer = new Graphics2DDrawer(graphics);
		// Rows are laid upward from the origin, so the bottom-left corner of the image is passed.
		loaded.draw(new int[] {0, HEIGHT}, new int[] {WIDTH, HEIGHT}, 100);
		// The graphics context is released before the image is encoded, after all drawing is done.
		graphics.dispose();
		ImageIO.write(image, "png", new File(args[2]));
		System.out.println("Drew " + args[0] + " into " + args[2]);
	}
}
