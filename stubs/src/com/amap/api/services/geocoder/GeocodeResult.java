// Stands in for AMap search's GeocodeResult: the app looks up no addresses, so it is empty.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
