/*
 * Stand-in for the AMap search SDK's DriveRouteResult. Not the real SDK; only the type of
 * OnRouteSearchListener's drive answer, which the stand-in never gives.
 */
package com.amap.api.services.route;

public class DriveRouteResult {
}
