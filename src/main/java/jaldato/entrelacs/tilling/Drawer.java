/*
 * Output sink the tilings paint through, each shape coloured by an RGB array.
 */
package jaldato.entrelacs.tilling;

public interface Drawer {
	public void strockPolyLine(int[] strokeColorRGB, double x[], double y[], int n);
	public void fillPolygon(int[] fillColorRGB, double x[], double y[], int n);
	public void singleLine(int[] strokeColorRGB, double x[], double y[]);
}
