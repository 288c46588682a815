/*
 * Computes the haversine distance between two points, longitude first, on a sphere of the
 * equatorial radius, rounded to four decimal places.
 */
package com.obmevia.qiezisocial.utils;

/**
 * Great-circle distance in metres between two points given in degrees.
 */
public class GetDistanceUtils {
    private static final double EARTH_RADIUS = 6378137;

    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double a = lat1 - lat2;
        double b = Math.toRadians(longitude1) - Math.toRadians(longitude2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        // Rounds to 1/10000 of a metre, e.g. 1234.56789 becomes 1234.5679.
        return Math.round(s * EARTH_RADIUS * 10000) / 10000.0;
    }
}
