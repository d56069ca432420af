/*
 * Models a fundamental domain that is the unit square, with its left edge glued to the bottom edge
 * and its right edge glued to the top edge by quarter turns. isInside and placeInside test points
 * and clamp them to the square. placeOnIdentifiedBorder moves an outside point to an edge.
 * numberOfVertexImages, getVertexImagePosition and getIdentifiedBorderRotationAngle must agree on
 * which edge a border vertex is on.
 */
package jaldato.entrelacs.tilling;

import jaldato.entrelacs.Vertex;

public class TillingP4BackgroundGeometry extends TillingBackgroundGeometry {
    @Override
    public String geometryName() {
        return "p4";
    }

    @Override
    public double getIdentifiedBorderRotationAngle(Vertex vertex) {
        // The tests run bottom, left, top, then right, so the corner (0,0) counts as bottom (-π/2)
        // and the corner (1,1) counts as top (-π/2).
        if (vertex.getPositionY() <= 0 ) return -Math.PI /2;
        if (vertex.getPositionX() <= 0) return Math.PI /2;
        if (vertex.getPositionY() >= 1) return -Math.PI /2;
        return Math.PI /2;
    }

    @Override
    public double[] getVertexImagePosition(int i, Vertex v) {
        // Image 0, or any index at or past numberOfVertexImages, is the vertex itself. Image 1
        // swaps the coordinates onto the glued edge: (0, 0.3) on the left edge becomes (0.3, 0),
        // and (0.7, 1) on the top edge becomes (1, 0.7).
        if (i == 0 || i >= this.numberOfVertexImages(v)) return new double[] {v.getPositionX() , v.getPositionY()};
        if (v.getPositionX() <= 0) return new double[] {v.getPositionY() , 0 };
        if (v.getPositionY() <= 0) return new double[] {0 , v.getPositionX() };
        if (v.getPositionX() >= 1) return new double[] {v.getPositionY() , 1 };
        if (v.getPositionY() >= 1) return new double[] {1 , v.getPositionX() };
        // We should not be here
        return new double[] {v.getPositionX() , v.getPositionY()};
    }

    @Override
    public int numberOfVertexImages(Vertex v) {
        int val = 1;
        // The corners (0,0) and (1,1) keep one image. Every other border point gets two, including
        // (1,0) and (0,1), which pass two edge tests and are capped. Interior points stay at one.
        if (v.getPositionX() <= 0 && v.getPositionY() <= 0) return 1;
        if (v.getPositionX() >= 1 && v.getPositionY() >= 1) return 1;
        if (v.getPositionX() <= 0) val++;
        if (v.getPositionY() <= 0) val++;
        if (v.getPositionX() >= 1) val++;
        if (v.getPositionY() >= 1) val++;
        if (val > 2) val = 2;
        return val;
    }

    @Override
    public boolean hasMirorBorder() {
        return false;
    }

    @Override
    public boolean hasIdentifiedBorder() {
        return true;
    }

    @Override
    public boolean isInside(double[] point) {
        if (point[1] < 0) return false;
        if (point[0] > 1) return false;
        if (point[0] < 0) return false;
        if (point[1] > 1) return false;
        return true;
    }

    @Override
    public double[] placeInside(double[] point) {
        // The cases below amount to clamping each coordinate to [0,1]: (1.4, 0.6) becomes (1, 0.6)
        // and (-0.2, 1.5) becomes (0, 1).
        if ( isInside(point) ) return point;
        // this point is outside the domain, we have to find the closest point
        if (point[1] < 0) {
            if (point[0] <= 0) return new double[] {0,0};
            if (point[0] >= 1) return new double[] {1,0};
            return new double[] {point[0],0};
        }
        if (point[1] > 1) {
            if (point[0] <= 0) return new double[] {0,1};
            if (point[0] >= 1) return new double[] {1,1};
            return new double[] {point[0],1};
        }
        if (point[0] < 0) {
            if (point[1] <= 0) return new double[] {0,0};
            if (point[1] >= 1) return new double[] {0,1};
            return new double[] {0,point[1]};
        }
        if (point[1] <= 0) {
            return new double[] {1,0};
        }
        if (point[1] >= 1) {
            return new double[] {1,1};
        }
        return new double[] {1,point[1]};
    }

    @Override
    public double[] placeOnIdentifiedBorder(double[] point) {
        // These point is not inside the domain
        // we ensure that we are on the identified part of the border
        if (point[1] <= point[0]) {                           // Top right triangle of the domain
            // The diagonals y = x and y = 1 - x split the plane into one wedge per edge. For
            // example, (0.8, 0.3) has y <= x but not y < 1 - x, so it goes to (1, 0.3). The point
            // is not clamped first, so the kept coordinate can fall outside [0,1].
            if (point[1] -1 < -point[0]) {    // we are below the diagonal
                // Mainly vertical translation
                return new double[] {point[0],0};
            }
            return new double[] {1,point[1]};
        }
        // We are in the bottom left triangle of the domain
        if (point[1] -1 < -point[0]) {    // we are below the diagonal
            return new double[] {0,point[1]};
        }
        return new double[] {point[0],1};
    }

    @Override
    public void draw(int [] orgin, int [] size, double scale) {
        // computeSegments runs before either list is read. Tiles are dx = 2*scale apart on both
        // axes, and nx and ny add a margin of two tiles. For example, a size of 800 at scale 50
        // gives dx 100 and nx 10.
        this.computeSegments();
        int dx = (int) (2 * scale);
        int nx =  (int) (size[0] / (2 *scale)) + 2;
        int ny =  (int) (size[1] / (2 *scale)) + 2;
        printASegmentList(this.segmentList, scale,4, nx, ny, 1,0, 0,
                orgin[0]+dx / 2, orgin[1] +dx /2,
                new double[] {dx,0,0}, new double[] {0,dx,0},
                false);
        printASegmentList(this.intersectionList, scale, 4, nx, ny, 1, 0, 0,
                orgin[0]+dx / 2, orgin[1] +dx /2,
                new double[] {dx,0,0}, new double[] {0,dx,0},
                false);

    }
}
