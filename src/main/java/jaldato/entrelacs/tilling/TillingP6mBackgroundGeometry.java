/*
 * Models a fundamental domain that is the triangle (0,0), (1,0), (1,tan30), with mirror sides
 * along the bottom, along x = 1, and along the slanted edge y = x*tan30. isInside and placeInside
 * test points and clamp them to the triangle, and placeOnMirorBorder snaps a clamped point to one
 * side. getBorderTangentVector gives each side's direction, and draw prints the segment lists over
 * a slanted grid.
 */
package jaldato.entrelacs.tilling;

import jaldato.entrelacs.Vertex;

public class TillingP6mBackgroundGeometry extends TillingBackgroundGeometry{
    @Override
    public String geometryName() {
        return "p6m";
    }

    @Override
    public double[] getBorderTangentVector(Vertex vertex) {
        // The bottom is tested before the right edge, so the corner (1,0) gets (1,0). Any other
        // vertex is treated as on the slanted edge, with a tangent pointing back toward the
        // origin.
        if (vertex.getPositionY() <= 0) return new double[]{1,0}; // Bottom border
        if (vertex.getPositionX() >= 1) return new double[]{0,1}; // Right border
        return new double[]{-cos30,-0.5};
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
        // The origin is accepted before the ratio test, which would divide 0 by 0. At x = 0 with y
        // > 0 the ratio is infinite, so the point is rejected.
        if (point[1] == 0 && point[0] == 0) return true;
        if (point[1] < 0 ) return false;
        if (point[0] > 1) return false;
        if (point[0] < 0) return false;
        if ( (point[1] / point[0]) > tan30 ) return false;
        return true;
    }

    @Override
    public double[] placeInside(double[] point) {
        // Points past the bottom or right edge are clamped per coordinate, capped at the corner
        // (1,tan30). Otherwise, the lines perpendicular to the slanted edge through (0,0) and
        // through (1,tan30) send points beyond them to those corners. Points between the two lines
        // are projected onto y = x*tan30.
        if ( isInside(point) ) return point;
        // this point is outside the domain, we have to find the closest point
        if (point[1] < 0) {
            if (point[0] <= 0) return new double[] {0,0};
            if (point[0] >= 1) return new double[] {1,0};
            return new double[] {point[0],0};
        }
        if (point[0] >= 1) {// We are on the Triangle right side of the fundamenta domain
            if (point[1] >= tan30) return new double[] {1,tan30};
            return new double[] {1,point[1]};
        }
        if (point[1] <= -point[0] * tan60) return new double[] {0,0}; // Below the diagonal
        if (point[1] -tan30 >= -tan60 * (point[0]-1))  return new double[] {1,tan30}; // In the upper right triangle
        // Left side
        double x =  (point[1] + tan60 * point[0]) / (tan30 + tan60);
        return new double[] {x,x*tan30};
    }

    @Override
    public double[] placeOnMirorBorder(double[] point) {
        // The point is clamped into the domain first, so that the border point lies on the triangle
        point = placeInside(point);
        // After clamping, points under both y = x*tan15 and y = -tan30*(x-1) go to the bottom, so
        // (0.3, 0.05) becomes (0.3, 0). Points above the second line and below y - tan30 =
        // tan60*(x-1) move to x = 1. The rest are projected onto the slanted edge.
        if (point[1] < tan15 * point[0] && point[1] <= -tan30*(point[0] - 1)) { // Bottom side
            // Mainly horizontal translation
            return new double[] {point[0],0};
        }
        if (point[1]-tan30 < tan60*(point[0]-1) && point[1] > -tan30*(point[0] - 1)) { // Right side
            // Mainly vertical translation
            return new double[] {1,point[1]};
        }
        // Projection onto the diagonal border
        double x = (point[1] + tan60 * point[0]) / (tan30 + tan60);
        return new double[] {x,x * tan30};
    }

    @Override
    public void draw(int [] orgin, int [] size, double scale) {
        this.computeSegments();
        // dx is 3*scale/cos30 truncated to an int. Tiles step by (2*scale, -scale) and (0, dx/2),
        // starting scale and dx in from the origin. ny adds three rows to size/scale, and nx adds
        // two to size/(2*scale). As in p4m, segmentList is printed with both flag values and the
        // mirror intersections with true.
        int dx = (int) (3 *scale / cos30);
        int nx =  (int) (size[0] / (2 *scale)) + 2;
        int ny =  (int) (size[1] / (1 *scale)) + 3;
        printASegmentList(this.segmentList, scale,6, nx, ny, 1,0, -1,
                orgin[0]+(int)scale , orgin[1] +dx,
                new double[] {2*scale,-scale,0}, new double[] {0,dx / 2.0,0},
                false);
        printASegmentList(this.segmentList, scale,6, nx, ny, 1,0, -1,
                orgin[0]+(int)scale , orgin[1] +dx,
                new double[] {2*scale,-scale,0}, new double[] {0,dx / 2.0,0},
                true);
        printASegmentList(this.intersectionList, scale, 6, nx, ny, 1, 0, -1,
                orgin[0]+(int)scale , orgin[1] +dx,
                new double[] {2*scale,-scale,0}, new double[] {0,dx / 2.0,0},
                false);
        printASegmentList(this.mirrorIntersectionList, scale, 6, nx, ny, 1, 0, -1,
                orgin[0]+(int)scale , orgin[1] +dx,
                new double[] {2*scale,-scale,0}, new double[] {0,dx / 2.0,0},
                true);

    }
}
