/*
 * Checks where addVertex and moveVertex put vertices in several tilings, comparing positions
 * within 1e-4. The tests cover free (0), mirror (1) and identified (2) vertex types. Points
 * outside the domain are pulled onto it, and a type a tiling lacks gives null with no vertex
 * added. An identified vertex's image is added alongside it and moves with it. The P3 test sweeps
 * points along both slanted edges to check on which edge each partner lands.
 */
package jaldato.entrelacs;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jaldato.entrelacs.tilling.*;

class VertexPlacementTest {
	/**
	 * tan 30° ≈ 0.5774 and cos 30° ≈ 0.8660, used in the expected coordinates for the triangular
	 * and hexagonal domains.
	 */
	static final double TAN30 = Math.tan(Math.PI / 6);
	static final double COS30 = Math.cos(Math.PI / 6);

	static void assertAt(double x, double y, Vertex v) {
		assertEquals(x, v.getPositionX(), 1e-4);
		assertEquals(y, v.getPositionY(), 1e-4);
	}

	@Test
	void addVertexPlacesEachTypeAndRefusesAMissingOne() {
		BackgroundGeometry p4m = new TillingP4mBackgroundGeometry();
		// On P4m a free point at x 2 is pulled to (1, 0.5), and a mirror point at y −0.2 lands at
		// (0.5, 0).
		assertAt(1, 0.5, p4m.addVertex(0, new double[] {2, 0.5}));
		Vertex mirror = p4m.addVertex(1, new double[] {0.5, -0.2});
		assertInstanceOf(VertexOnMirorBorder.class, mirror);
		assertAt(0.5, 0, mirror);
		assertNull(p4m.addVertex(2, new double[] {0.5, 0.2}));
		assertEquals(2, p4m.getReadOnlyVertexList().size());

		BackgroundGeometry p4 = new TillingP4BackgroundGeometry();
		assertNull(p4.addVertex(1, new double[] {0.5, 0}));
		VertexOnIdentifiedBorder border = (VertexOnIdentifiedBorder) p4.addVertex(2, new double[] {-0.1, 0.3});
		assertAt(0, 0.3, border);
		// The P4 border point (0, 0.3) has its image at (0.3, 0), and both are in the vertex list.
		assertAt(0.3, 0, border.getImage());
		assertEquals(2, p4.getReadOnlyVertexList().size());
		assertTrue(p4.getReadOnlyVertexList().contains(border.getImage()));
	}

	@Test
	void moveVertexCarriesThePartner() {
		BackgroundGeometry p4 = new TillingP4BackgroundGeometry();
		VertexOnIdentifiedBorder v = (VertexOnIdentifiedBorder) p4.addVertex(2, new double[] {0, 0.3});
		p4.moveVertex(v, new double[] {-0.2, 0.6});
		assertAt(0, 0.6, v);
		double[] partner = p4.getVertexImagePosition(1, v);
		assertAt(partner[0], partner[1], v.getImage());
		// Moving to (−0.2, 0.6) lands at (0, 0.6), and the image follows to (0.6, 0).
		assertAt(0.6, 0, v.getImage());
	}

	@Test
	void placeInsideGivesTheNearestDomainPoint() {
		TillingBackgroundGeometry p6 = new TillingP6BackgroundGeometry();
		// On P6 the point (1.2, 0.7) is pulled to (1, 0.5774).
		assertAt(1, TAN30, p6.addVertex(0, new double[] {1.2, 0.7}));
		TillingBackgroundGeometry p6m = new TillingP6mBackgroundGeometry();
		for (double[] point : new double[][] {{0.9, 0.9}, {1.2, 0.8}})
			assertAt(1, TAN30, p6m.addVertex(0, point));
		TillingBackgroundGeometry p3m1 = new TillingP3m1BackgroundGeometry();
		assertAt(0.5, COS30, p3m1.addVertex(0, new double[] {0.2, 1.2}));
		TillingBackgroundGeometry p31m = new TillingP31mBackgroundGeometry();
		assertAt(0.6335, 0.2116, p31m.addVertex(0, new double[] {0.8, 0.5}));
	}

	@Test
	void mirrorVerticesOutsideTheDomainLandOnItsBorder() {
		TillingBackgroundGeometry p4m = new TillingP4mBackgroundGeometry();
		// Mirror points outside P4m land on a corner of its border: (0, 0) or (1, 0).
		assertAt(0, 0, p4m.addVertex(1, new double[] {-0.5, -0.5}));
		assertAt(1, 0, p4m.addVertex(1, new double[] {2, -0.5}));
		TillingBackgroundGeometry p6m = new TillingP6mBackgroundGeometry();
		assertAt(0, 0, p6m.addVertex(1, new double[] {-0.5, -0.5}));
		TillingBackgroundGeometry p31m = new TillingP31mBackgroundGeometry();
		assertAt(1, 0, p31m.addVertex(1, new double[] {1.5, 0.1}));
	}

	@Test
	void p3PartnersLieOnThePairedEdge() {
		BackgroundGeometry p3 = new TillingP3BackgroundGeometry();
		// The partner of (0.12, 0.23) lies at y cos 30°.
		assertAt(1.2344, COS30, ((VertexOnIdentifiedBorder) p3.addVertex(2, new double[] {0.12, 0.23})).getImage());
		// About 85 steps; each places one point just outside the left edge x = y·tan30 and one
		// just outside the right edge x = y·tan30 + 1.
		for (double y = 0.01; y < 0.86; y += 0.01) {
			Vertex left = p3.addVertex(2, new double[] {y * TAN30 - 0.05, y});
			assertEquals(2, p3.numberOfVertexImages(left));
			assertEquals(COS30, p3.getVertexImagePosition(1, left)[1], 1e-9, "left edge y=" + y);
			Vertex right = p3.addVertex(2, new double[] {y * TAN30 + 1.05, y});
			assertEquals(2, p3.numberOfVertexImages(right));
			// A right-edge point's partner lies at y 0, while a left-edge point's partner lies at
			// y cos 30°.
			assertEquals(0, p3.getVertexImagePosition(1, right)[1], 1e-9, "right edge y=" + y);
		}
		// A free vertex has a single image.
		assertEquals(1, p3.numberOfVertexImages(p3.addVertex(0, new double[] {0.75, 0.4})));
	}
}
