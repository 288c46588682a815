// Stand-in for AMap search (com.amap.api.services, whose served jar asks AMap's servers): the answer to an
// address lookup, which the app never asks for; it only appears in OnGeocodeSearchListener.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
