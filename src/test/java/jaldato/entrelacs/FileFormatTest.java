/*
 * Checks the CustomFileReader text format through in-memory helpers: save writes a geometry to a
 * String, and load reads a String into a given geometry. The first test builds an open mirror rope
 * and an identified loop with colours, width and gap. It requires that loading into a fresh
 * geometry and saving again gives the same text, and that the loaded border vertices are linked to
 * their images both ways. It also requires that text from another tiling, or text without its
 * closing tag, is refused. The second test deletes a rope from a loaded geometry, then checks the
 * saved text and drawing that remain.
 */
package jaldato.entrelacs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import jaldato.entrelacs.tilling.*;

class FileFormatTest {

	static String save(BackgroundGeometry g) {
		StringWriter out = new StringWriter();
		CustomFileReader writer = new CustomFileReader();
		writer.geometry = g;
		// saveIntoPrintWriter must report success; its output is then read back from the
		// StringWriter.
		assertTrue(writer.saveIntoPrintWriter(new PrintWriter(out)));
		return out.toString();
	}

	static boolean load(BackgroundGeometry g, String text) {
		CustomFileReader reader = new CustomFileReader();
		reader.geometry = g;
		return reader.loadFromReader(new BufferedReader(new StringReader(text)));
	}

	@Test
	void savedConfigurationLoadsBackToTheSameText() {
		BackgroundGeometry g = new TillingP31mBackgroundGeometry();
		Vertex m1 = g.addVertex(1, new double[] {0.2, -0.1});
		Vertex m2 = g.addVertex(1, new double[] {0.8, 0});
		Rope open = g.addRopeOnMirorBorder(m1, m2);
		g.addVertexToRope(open, g.addVertex(0, new double[] {0.5, 0.1}), m1);
		open.setRopeRGBColor(new int[] {200, 40, 10});
		open.setLineWidth(0.05);
		VertexOnIdentifiedBorder i = (VertexOnIdentifiedBorder) g.addVertex(2, new double[] {0.3, 0.3});
		Rope loop = g.addLoopRope(i, i.getImage());
		g.addVertexToRope(loop, g.addVertex(0, new double[] {0.5, 0.2}), i);
		loop.setLineRGBColor(new int[] {0, 0, 255});
		loop.setIntersectionGap(0.01);
		String text = save(g);

		BackgroundGeometry loaded = new TillingP31mBackgroundGeometry();
		assertTrue(load(loaded, text));
		// Comparing whole saved texts checks that every stored field, including colour, width and
		// gap, survived the round trip.
		assertEquals(text, save(loaded));
		// Index 1 is the loop, because the open mirror rope was added first.
		Rope loadedLoop = (Rope) loaded.getReadOnlyRopexList().get(1);
		VertexOnIdentifiedBorder first = (VertexOnIdentifiedBorder) loadedLoop.getFirstDot();
		// The loaded loop must end on the very image object of its first vertex, and that image
		// must point back to the same first vertex.
		assertSame(first.getImage(), loadedLoop.getLastDot());
		assertSame(first, first.getImage().getImage());

		// A P31m file must not load into a P4 geometry, and a file cut short of its closing tag
		// must fail.
		assertFalse(load(new TillingP4BackgroundGeometry(), text));
		assertFalse(load(new TillingP31mBackgroundGeometry(), text.replace("</tiling>", "")));
	}

	@Test
	void deletingALoadedRopeRemovesIt() {
		TillingBackgroundGeometry g = new TillingP4BackgroundGeometry();
		for (double y : new double[] {0.3, 0.6}) {
			Rope r = g.addLoopRope(g.addVertex(0, new double[] {0.2, y}), g.addVertex(0, new double[] {0.8, y}));
			// Each middle vertex goes after the rope's last dot, giving three vertices per loop.
			g.addVertexToRope(r, g.addVertex(0, new double[] {0.5, y + 0.2}), r.getLastDot());
		}
		TillingBackgroundGeometry loaded = new TillingP4BackgroundGeometry();
		assertTrue(load(loaded, save(g)));
		Rope first = (Rope) loaded.getReadOnlyRopexList().get(0);
		assertTrue(loaded.deleteRope(first, false));
		assertEquals(1, loaded.getReadOnlyRopexList().size());
		assertFalse(loaded.getReadOnlyRopexList().contains(first));
		// After the deletion the remaining text still ends with the closing tag and a line
		// separator.
		assertTrue(save(loaded).endsWith("</tiling>" + System.lineSeparator()));

		RecordingDrawer drawer = new RecordingDrawer();
		loaded.drawer = drawer;
		loaded.draw(new int[] {0, 200}, new int[] {200, 200}, 40);
		assertTrue(drawer.allFinite());
		assertTrue(drawer.someOnScreen(200, 200));
	}
}
