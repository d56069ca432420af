/*
 * Checks that each of the seven tilings can draw a knot, meaning a free blue loop plus a rope
 * through a border vertex that crosses it. The rope is built the way the tiling's borders allow.
 * Drawing goes to a RecordingDrawer, and a tiling passes if every recorded point is finite and at
 * least one lies inside the 300 by 300 area.
 */
package jaldato.entrelacs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jaldato.entrelacs.tilling.*;

class DrawTest {

	/** A free loop crossed by a rope through a border vertex, inside every domain. */
	static void knot(BackgroundGeometry g) {
		// Reuses the loop helper: four free vertices joined in order into a closed blue rope.
		SegmentBuilderTest.loop(g, new int[] {0, 0, 255},
				new double[] {0.35, 0.08}, new double[] {0.65, 0.08}, new double[] {0.65, 0.12}, new double[] {0.35, 0.12});
		Rope rope;
		Vertex start;
		if (g.hasMirorBorder()) {
			start = g.addVertex(1, new double[] {0.3, 0});
			rope = g.addRopeOnMirorBorder(start, g.addVertex(1, new double[] {0.7, 0}));
		} else {
			start = g.addVertex(2, new double[] {0.5, -0.1});
			rope = g.addLoopRope(start, ((VertexOnIdentifiedBorder) start).getImage());
		}
		// Inserting the vertex at y 0.25 after start must succeed; otherwise the rope never rises
		// to cross the loop.
		assertTrue(g.addVertexToRope(rope, g.addVertex(0, new double[] {0.5, 0.25}), start));
	}

	@Test
	void everyTillingDrawsAKnot() {
		TillingBackgroundGeometry[] tilings = {new TillingP3BackgroundGeometry(), new TillingP31mBackgroundGeometry(),
				new TillingP3m1BackgroundGeometry(), new TillingP4BackgroundGeometry(), new TillingP4mBackgroundGeometry(),
				new TillingP6BackgroundGeometry(), new TillingP6mBackgroundGeometry()};
		for (TillingBackgroundGeometry g : tilings) {
			knot(g);
			RecordingDrawer drawer = new RecordingDrawer();
			g.drawer = drawer;
			// The image is 300 by 300, and its bottom-left corner is passed as the origin.
			g.draw(new int[] {0, 300}, new int[] {300, 300}, 50);
			assertTrue(drawer.allFinite(), g.geometryName());
			assertTrue(drawer.someOnScreen(300, 300), g.geometryName());
		}
	}
}
