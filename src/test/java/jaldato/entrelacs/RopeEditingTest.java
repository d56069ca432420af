/*
 * Exercises the editing rules of ropes and vertices on P4 and P4m through BackgroundGeometry. The
 * tests cover which end vertices each kind of rope accepts, where inserted vertices go, and which
 * inserts and removals are refused. They also cover how deleting ropes and vertices interacts with
 * rope membership. Each refusal shows up as a null or false result, and the rope's vertex list is
 * checked after each accepted change.
 */
package jaldato.entrelacs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import jaldato.entrelacs.tilling.*;

class RopeEditingTest {

	static Vertex free(BackgroundGeometry g, double x, double y) {
		return g.addVertex(0, new double[] {x, y});
	}

	@Test
	void ropeOnMirorBorderIsBuiltEditedAndDeleted() {
		BackgroundGeometry g = new TillingP4mBackgroundGeometry();
		Vertex m1 = g.addVertex(1, new double[] {0.3, -1});
		Vertex m2 = g.addVertex(1, new double[] {1.5, 0.5});
		Vertex m3 = g.addVertex(1, new double[] {0.6, 0});
		Vertex f = free(g, 0.5, 0.2), h = free(g, 0.8, 0.3);
		// An open mirror rope is refused when either end is a free vertex.
		assertNull(g.addRopeOnMirorBorder(m1, f));
		Rope r = g.addRopeOnMirorBorder(m1, m2);
		assertNull(g.addRopeOnMirorBorder(m3, m1));
		// A loop rope is refused when its first end is a mirror vertex.
		assertNull(g.addLoopRope(m3, f));
		assertEquals(List.of(r), g.getReadOnlyRopexList());

		// Trace: h after m1 gives m1, h, m2; then f after m1 gives m1, f, h, m2.
		assertTrue(g.addVertexToRope(r, h, m1));
		assertTrue(g.addVertexToRope(r, f, m1));
		// The test expects refusal for an insert after the last end m2, for a mirror vertex such
		// as m3, and for a vertex such as h that is already on the rope.
		assertFalse(g.addVertexToRope(r, free(g, 0.9, 0.1), m2));
		assertFalse(g.addVertexToRope(r, m3, m1));
		assertFalse(g.addVertexToRope(r, h, f));
		assertEquals(List.of(m1, f, h, m2), r.getReadonlyVertices());

		// A vertex still on a rope cannot be deleted; once it is removed from the rope, deletion
		// succeeds once.
		assertFalse(g.deleteVertex(f));
		assertTrue(g.removeVertexfromRope(r, f));
		assertFalse(g.removeVertexfromRope(r, f));
		assertEquals(List.of(m1, h, m2), r.getReadonlyVertices());
		assertTrue(g.deleteVertex(f));
		assertFalse(g.deleteVertex(f));

		// With true, deleting the rope also drops its end vertex m1, while the unused mirror
		// vertex m3 stays.
		assertTrue(g.deleteRope(r, true));
		assertFalse(g.deleteRope(r, true));
		assertTrue(g.getReadOnlyRopexList().isEmpty());
		assertFalse(g.getReadOnlyVertexList().contains(m1));
		assertTrue(g.getReadOnlyVertexList().contains(m3));
	}

	@Test
	void loopRopeNeedsAnIdentifiedVertexFirstWithItsImage() {
		BackgroundGeometry g = new TillingP4BackgroundGeometry();
		VertexOnIdentifiedBorder a = (VertexOnIdentifiedBorder) g.addVertex(2, new double[] {0, 0.3});
		Vertex f1 = free(g, 0.2, 0.2), f2 = free(g, 0.7, 0.7);
		// A loop takes either two free vertices or an identified vertex first with its own image
		// second.
		assertNull(g.addLoopRope(f1, a));
		assertNotNull(g.addLoopRope(f1, f2));
		assertNull(g.addLoopRope(a, f2));
		assertNotNull(g.addLoopRope(a, a.getImage()));
		// A different P4m geometry refuses the same identified pair.
		assertNull(new TillingP4mBackgroundGeometry().addLoopRope(a, a.getImage()));
	}

	@Test
	void vertexAddedAfterAnIdentifiedVertexLeavesItsImageOnceAndDraws() {
		TillingBackgroundGeometry g = new TillingP4BackgroundGeometry();
		VertexOnIdentifiedBorder a = (VertexOnIdentifiedBorder) g.addVertex(2, new double[] {0, 0.3});
		Rope r = g.addLoopRope(a, a.getImage());
		Vertex x = free(g, 0.6, 0.6), y = free(g, 0.3, 0.7);
		assertTrue(g.addVertexToRope(r, x, a));
		assertEquals(List.of(a, x, a.getImage()), r.getReadonlyVertices());
		// y goes directly after a, ahead of x, so the order becomes a, y, x, image.
		assertTrue(g.addVertexToRope(r, y, a));
		assertEquals(List.of(a, y, x, a.getImage()), r.getReadonlyVertices());
		// Nothing may be inserted after the closing image.
		assertFalse(g.addVertexToRope(r, free(g, 0.5, 0.5), a.getImage()));

		RecordingDrawer drawer = new RecordingDrawer();
		g.drawer = drawer;
		g.draw(new int[] {0, 200}, new int[] {200, 200}, 40);
		assertTrue(drawer.allFinite());
		assertTrue(drawer.someOnScreen(200, 200));
	}

	@Test
	void removingAnIdentifiedEndClosesTheRopeAndRemovesItsImage() {
		BackgroundGeometry g = new TillingP4BackgroundGeometry();
		VertexOnIdentifiedBorder a = (VertexOnIdentifiedBorder) g.addVertex(2, new double[] {0, 0.3});
		Vertex x = free(g, 0.6, 0.6), y = free(g, 0.3, 0.7), z = free(g, 0.5, 0.2);
		Rope r = g.addLoopRope(a, a.getImage());
		g.addVertexToRope(r, x, a);
		g.addVertexToRope(r, y, x);
		g.addVertexToRope(r, z, y);
		// Removing the identified start also drops its image, leaving the closed loop x, y, z.
		assertTrue(g.removeVertexfromRope(r, a));
		assertEquals(List.of(x, y, z), r.getReadonlyVertices());
		assertTrue(g.removeVertexfromRope(r, y));
		// With only x and z left, the rope is removed from the geometry.
		assertTrue(g.getReadOnlyRopexList().isEmpty());
	}
}
