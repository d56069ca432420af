/*
 * Checks how SegmentBuilder cuts two crossing loops into strips and crossing patches. The loop
 * helper builds closed ropes from free vertices. centre averages a patch's border points, which
 * lets the test locate a crossing. The builder reads the rope list set on it and regenerates its
 * lists from the geometry on each call.
 */
package jaldato.entrelacs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import jaldato.entrelacs.tilling.TillingP4BackgroundGeometry;

class SegmentBuilderTest {

	/**
	 * Joins the points in order into a closed rope; at least two points are needed, and each later
	 * vertex goes after the previous one.
	 */
	static Rope loop(BackgroundGeometry g, int[] color, double[]... points) {
		Vertex[] v = new Vertex[points.length];
		for (int k = 0; k < points.length; k++)
			v[k] = g.addVertex(0, points[k]);
		Rope rope = g.addLoopRope(v[0], v[1]);
		for (int k = 2; k < v.length; k++)
			g.addVertexToRope(rope, v[k], v[k - 1]);
		rope.setRopeRGBColor(color);
		return rope;
	}

	/**
	 * Casts each border entry to a double[] pair and averages all points from both borders.
	 */
	static double[] centre(Segment patch) {
		double x = 0, y = 0;
		for (Object p : patch.FirstBorder) { x += ((double[]) p)[0]; y += ((double[]) p)[1]; }
		for (Object p : patch.SecondBorder) { x += ((double[]) p)[0]; y += ((double[]) p)[1]; }
		int n = patch.FirstBorder.size() + patch.SecondBorder.size();
		return new double[] {x / n, y / n};
	}

	@Test
	void fourCrossingsGiveAlternatingPatches() {
		BackgroundGeometry g = new TillingP4BackgroundGeometry();
		int[] red = {255, 0, 0}, blue = {0, 0, 255};
		// The two rectangles cross at x 0.4 and 0.6 and y 0.4 and 0.6, giving four crossings.
		Rope wide = loop(g, red, new double[] {0.1, 0.4}, new double[] {0.9, 0.4}, new double[] {0.9, 0.6}, new double[] {0.1, 0.6});
		Rope tall = loop(g, blue, new double[] {0.4, 0.1}, new double[] {0.6, 0.1}, new double[] {0.6, 0.9}, new double[] {0.4, 0.9});
		List wideVertices = wide.getReadonlyVertices(), tallVertices = tall.getReadonlyVertices();

		SegmentBuilder builder = new SegmentBuilder();
		builder.ropeList = g.getReadOnlyRopexList();
		builder.generateSegmentList(g);

		assertEquals(4, builder.intersectionList.size());
		assertEquals(4, builder.mirrorIntersectionList.size());
		// Colours are compared with ==, so this relies on the builder keeping the very array
		// passed to setRopeRGBColor.
		List<Segment> redBelow = builder.intersectionList.stream().filter(s -> s.FillRGBColor == red).collect(Collectors.toList());
		assertEquals(2, redBelow.size());
		double[] c1 = centre(redBelow.get(0)), c2 = centre(redBelow.get(1));
		// Alternating along each rope, the red rope is below at two opposite corners.
		assertEquals(0.2, Math.abs(c1[0] - c2[0]), 0.01);
		// Opposite crossing corners differ by 0.6 − 0.4 = 0.2 in both x and y.
		assertEquals(0.2, Math.abs(c1[1] - c2[1]), 0.01);
		// Each loop is cut at its four crossings and again at its first vertex: five strips.
		assertEquals(10, builder.segmentList.size());
		// Building segments must leave the ropes' vertex lists unchanged.
		assertEquals(wideVertices, wide.getReadonlyVertices());
		assertEquals(tallVertices, tall.getReadonlyVertices());

		// Regenerated after every rope is removed, the builder keeps no stale patches.
		g.deleteRope(wide, true);
		g.deleteRope(tall, true);
		builder.generateSegmentList(g);
		assertEquals(0, builder.intersectionList.size() + builder.mirrorIntersectionList.size());
	}
}
