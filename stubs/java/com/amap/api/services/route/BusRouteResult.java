/*
 * Stand-in for the AMap search SDK's BusRouteResult. Not the real SDK; only the type of
 * OnRouteSearchListener's bus answer, which the stand-in never gives.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
