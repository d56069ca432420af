/*
 * Stands in for real graphics in the tests by storing every point the tiling draws as an {x, y}
 * pair, with colours ignored. allFinite and someOnScreen then answer whether any coordinate went
 * NaN or infinite, and whether anything fell inside a width by height box, edges included.
 */
package jaldato.entrelacs;

import java.util.ArrayList;
import java.util.List;

import jaldato.entrelacs.tilling.Drawer;

/** A Drawer for the tests: keeps every point the tiling asks it to draw. */
class RecordingDrawer implements Drawer {
	final List<double[]> points = new ArrayList<>();

	public void strockPolyLine(int[] strokeColorRGB, double[] x, double[] y, int n) {
		record(x, y, n);
	}

	public void fillPolygon(int[] fillColorRGB, double[] x, double[] y, int n) {
		record(x, y, n);
	}

	public void singleLine(int[] strokeColorRGB, double[] x, double[] y) {
		// The count comes from the x array's length, not from a separate argument.
		record(x, y, x.length);
	}

	private void record(double[] x, double[] y, int n) {
		for (int i = 0; i < n; i++)
			points.add(new double[] {x[i], y[i]});
	}

	boolean allFinite() {
		return points.stream().allMatch(p -> Double.isFinite(p[0]) && Double.isFinite(p[1]));
	}

	boolean someOnScreen(int width, int height) {
		return points.stream().anyMatch(p -> p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height);
	}
}
