package jaldato.entrelacs.tilling;

import jaldato.entrelacs.Vertex;

/**
 * The fundamental domain is the quadrilateral with corners (0,0), (1,0), (1, tan30) and (0.5,
 * cos30). Its sides are identified, with rotation angles of plus or minus π/3 or 2π/3.
 */
public class TillingP6BackgroundGeometry extends TillingBackgroundGeometry {
    @Override
    public String geometryName() {
        return "p6";
    }

    @Override
    public double getIdentifiedBorderRotationAngle(Vertex vertex) {
        // The line y = tan30·x separates the bottom and right sides from the two upper sides. The
        // second line, or x = 0.5, then picks the side within each pair.
        if (vertex.getPositionY() <  tan30 * vertex.getPositionX()  ) {
            if (vertex.getPositionY() <  -tan30 * (vertex.getPositionX()-1)) return - Math.PI /3; // On the Left side, lower right corner
            return 2*Math.PI /3; // On the Left side lower left corner
        }
        if ( vertex.getPositionX() <= 0.5 ) return Math.PI /3;// On the Top Right side upper left corner
        return -2*Math.PI /3; // On the Top Right side,  upper right corner
    }

    @Override
    public double[] getVertexImagePosition(int i, Vertex v) {
        // Index 0, and any index past the count, give the vertex itself.
        if (i == 0 || i >= this.numberOfVertexImages(v)) return new double[] {v.getPositionX() , v.getPositionY()};
        // A bottom point turns 60 degrees about the origin onto the upper-left side: (0.4,0) goes
        // to (0.2, 0.4·cos30).
        if (v.getPositionY() <= 0) return new double[]{ v.getPositionX() / 2.0 , v.getPositionX() * cos30 }; // bottom
        if (v.getPositionX() > 0 ) {
            // 1.7 sits a little below √3, so vertices slightly off the upper-left side still map
            // back to the bottom, at their distance from the origin.
            if ( (v.getPositionY() / v.getPositionX()) >= 1.7) {
                return new double[]{ Math.sqrt(v.getPositionX() * v.getPositionX() + v.getPositionY() * v.getPositionY()) , 0 }; //Left side (lower part)
            }
        }
        // Right and upper-right points swap by rotation about the corner (1, tan30), keeping their
        // distance to it.
        double distanceVertex = Math.sqrt(
                (v.getPositionX()-1) * (v.getPositionX()-1) +
                (v.getPositionY() - tan30)  * (v.getPositionY() - tan30)
        );
        if (v.getPositionX() >= 1) return new double[]{ 1 -  cos30 * distanceVertex,tan30 + distanceVertex / 2.0  } ; // On the Right side (lower part)
        // The 0.01 added to y widens the upper-right test, so vertices just inside that side still
        // count as on it.
        if (v.getPositionY() +0.01  >= - tan30 * v.getPositionX() + 2*tan30 ) return new double[]{   1,tan30 - distanceVertex  } ; // On the Right side (upper part)
        // We should not be here as we have only 2 vertex images
        return new double[] {v.getPositionX() , v.getPositionY()};
    }

    @Override
    public int numberOfVertexImages(Vertex v) {
        // These tests match those in getVertexImagePosition and must change with them, or an index
        // falls through to the vertex itself. The origin and the corner (1, tan30) keep one image.
        if (v.getPositionX() == 0 && v.getPositionY() == 0 ) return 1;
        if (v.getPositionX() >= 1 && v.getPositionY() >= tan30 ) return 1;
        if (v.getPositionY() <= 0) return 2;
        if (v.getPositionX() >= 1) return 2;
        if (v.getPositionX() > 0 ) {
            if ( (v.getPositionY() / v.getPositionX()) >= 1.7 ) return 2;
        }
        if (v.getPositionY() +0.01  >= - tan30 * v.getPositionX() + 2*tan30 ) return 2;
        return 1;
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
        // The origin returns early, so the ratio test never divides 0 by 0. With x = 0 and y > 0
        // the ratio is infinite and the point is rejected.
        if (point[1] == 0 && point[0] == 0) return true;
        if (point[1] < 0 ) return false;
        if (point[0] > 1) return false;
        if (point[0] < 0) return false;
        if ( (point[1] / point[0]) > Math.sqrt(3) ) return false;
        if ( point[1] > tan30 * (-point[0] + 2)) return false; //Upper right border
        return true;
    }

    @Override
    public double[] placeInside(double[] point) {
        if ( isInside(point) ) return point;
        // this point is outside the domain, we have to find the closest point
        if (point[1] < 0) {
            if (point[0] <= 0) return new double[] {0,0};
            if (point[0] >= 1) return new double[] {1,0};
            return new double[] {point[0],0};
        }
        if (point[1] >= point[0] * tan60) {// We are on the Upper Triangle of the fundamenta domain
            // Inside the wedge above y = tan60·x, points below y = -tan30·x are nearest the origin
            // and points past the top corner are nearest that corner. The rest project
            // perpendicularly onto the upper-left side.
            if (point[1] <= -point[0] * tan30) return new double[] {0,0}; // Below the diagonal
            if (point[1] - cos30 > - (point[0] - 0.5) * tan30) return new double[] {0.5,cos30}; // we are on top of the domain
            // Left side
            double x =  (tan30 * point[0] + point[1]) / (tan30 + tan60);
            return new double[] {x,x*tan60};
        }
        if (point[0] >= 1) {// We are on the Right Triangle of the fundamenta domain
            if (point[1] <= 0) return new double[] {1,0};
            if (!(point[1] >= tan30)) return new double[] {1,point[1]};
        }
        // We are in the right top corner
        if (point[1] - tan30 <= (point[0] - 1) * tan60) return new  double[] {1,tan30};
        // x is the foot of the perpendicular from the point onto the upper-right side y = tan30·(2
        // - x).
        double x = (2 * tan30 -point[1]  + tan60*point[0])/(tan30 + tan60);
        return new double[] {x,tan30 * (-x + 2)};
    }

    /**
     * Below y = tan30·x, the line y = -tan30·(x - 1) picks bottom or right. Above it, the two
     * upper sides split at x = 0.5, each reached by perpendicular projection.
     */
    @Override
    public double[] placeOnIdentifiedBorder(double[] point) {
        // These point is not inside the domain
        // we ensure that we are on the border
        if (point[1] < tan30 * point[0] ) { // Left side of the hexagon
            if (point[1] < -tan30 * (point[0]-1)) { // Bottom side of the hexagon
                // Mainly vertical translation
                return new double[] {point[0],0};
            }
            // Mainly horizontal translation
            return new double[] {1,point[1]};
        }
        // we will stay on the top/right side of the hexagon
        if (point[0] < 0.5) {
            // Top-left side of the hexagon
            double x =  (tan30 * point[0] + point[1]) / (tan30 + tan60);
            return new double[] {x,x*tan60};
        }
        // Top-right side of the hexagon
        double x = (2 * tan30 -point[1]  + tan60*point[0])/(tan30 + tan60);
        return new double[] {x,tan30 * (-x + 2)};
    }

    @Override
    public void draw(int [] orgin, int [] size, double scale) {
        this.computeSegments();
        // dx is the vertical pixel step, and rows shift by (2·scale, -scale) and (0, dx/2). Scale
        // 20 gives dx 69.
        int dx = (int) (3 *scale / cos30);
        int nx =  (int) (size[0] / (2 *scale)) + 2;
        int ny =  (int) (size[1] / (1 *scale)) + 2;
        printASegmentList(this.segmentList, scale,6, nx, ny, 1,0, -1,
                                orgin[0]+(int)scale , orgin[1] +dx,
                                new double[] {2*scale,-scale,0}, new double[] {0,dx / 2.0,0},
                                false);
        printASegmentList(this.intersectionList, scale,6, nx, ny, 1,0, -1,
                orgin[0]+(int)scale , orgin[1] +dx,
                new double[] {2*scale,-scale,0}, new double[] {0,dx / 2.0,0},
                false);
    }
}
