/*
 * Models a fundamental domain that is the triangle (0,0), (1,0), (1,1), bounded by mirror edges.
 * isInside tests this triangle and placeInside projects an outside point onto its nearest side or
 * corner. placeOnMirorBorder clamps with placeInside first and then chooses which side the point
 * moves to.
 */
package jaldato.entrelacs.tilling;

import jaldato.entrelacs.Vertex;

public class TillingP4mBackgroundGeometry extends TillingBackgroundGeometry {
    @Override
    public String geometryName() {
        return "p4m";
    }

    @Override
    public double[] getBorderTangentVector(Vertex vertex) {
        if (vertex.getPositionY() <= 0) return new double[]{1,0}; // Bottom border
        // The 0.9999 threshold lets the right edge match x slightly below 1. Any other vertex off
        // the bottom is treated as on the diagonal, with a tangent along (-1,-1).
        if (vertex.getPositionX() >= 0.9999) return new double[]{0,1}; // Right border
        return new double[]{-Math.sqrt(2),-Math.sqrt(2)};
    }

    @Override
    public boolean hasMirorBorder() {
        return true;
    }

    @Override
    public boolean hasIdentifiedBorder() {
        return false;
    }

    @Override
    public boolean isInside(double[] point) {
        if (point[1] < 0) return false;
        if (point[0] > 1) return false;
        if (point[1] > point[0]) return false;
        return true;
    }

    @Override
    public double[] placeInside(double[] point) {
        // Points below or right of the triangle are clamped per coordinate. The remaining points
        // lie above y = x: they go to (0,0) if x + y <= 0, to (1,1) if x + y >= 2, and otherwise
        // are projected onto y = x, so (0.2, 0.6) becomes (0.4, 0.4).
        if ( isInside(point) ) return point;
        // this point is outside the domain, we have to find the closest point
        if (point[1] < 0) {
            if (point[0] <= 0) return new double[] {0,0};
            if (point[0] >= 1) return new double[] {1,0};
            return new double[] {point[0],0};
        }
        if (point[0] > 1) {
            if (point[1] < 0) return new double[] {1,0};
            if (point[1] > 1) return new double[] {1,1};
            return new double[] {1,point[1]};
        }
        if (point[1] <= -point[0]) return new double[] {0,0};
        if (point[1] - 1 >= -point[0] + 1) return new double[] {1,1};
        // We in the interior of the upper right triangle
        double x = (point[0] + point[1]) / 2.0;
        return new double[] {x,x};
    }

    @Override
    public double[] placeOnMirorBorder(double[] point) {
        // The point is clamped into the domain first, so that the border point lies on the triangle
        point = placeInside(point);
        // After clamping, points below y = 0.414x and with y <= 1 - x go to the bottom. Points
        // below y = 2x - 1 go to the right edge, so (0.9, 0.5) becomes (1, 0.5). The rest are
        // projected onto the diagonal.
        if (point[1] <= 0.414 * point[0] && point[1] <= -(point[0] -1)) { // Left bottom side of the square
            // Mainly horizontal translation
            return new double[] {point[0],0};
        }
        if (point[1] < 2 * (point[0]-0.5)) { // Right top side of the square
            // mainly vertical translation
            return new double[] {1,point[1]};
        }
        // Translation by (1,1) direction
        double x = (point[0] + point[1]) / 2.0;
        return new double[] {x,x};
    }

    @Override
    public void draw(int [] orgin, int [] size, double scale) {
        // Uses the same grid as the p4 draw, but segmentList is printed twice, with the final flag
        // false and then true. mirrorIntersectionList is printed with the flag true.
        this.computeSegments();
        int dx = (int) (2 * scale);
        int nx =  (int) (size[0] / (2 *scale)) + 2;
        int ny =  (int) (size[1] / (2 *scale)) + 2;
        printASegmentList(this.segmentList, scale,4, nx, ny, 1,0, 0,
                orgin[0]+dx / 2, orgin[1] +dx /2,
                new double[] {dx,0,0}, new double[] {0,dx,0},
                false);
        printASegmentList(this.segmentList, scale,4, nx, ny, 1,0, 0,
                orgin[0]+dx / 2, orgin[1] +dx /2,
                new double[] {dx,0,0}, new double[] {0,dx,0},
                true);
        printASegmentList(this.intersectionList, scale, 4, nx, ny, 1, 0, 0,
                orgin[0]+dx / 2, orgin[1] +dx /2,
                new double[] {dx,0,0}, new double[] {0,dx,0},
                false);
        printASegmentList(this.mirrorIntersectionList, scale, 4, nx, ny, 1, 0, 0,
                orgin[0]+dx / 2, orgin[1] +dx /2,
                new double[] {dx,0,0}, new double[] {0,dx,0},
                true);

    }
}
