package com.baidu.mapapi.map;

// Stand-in for the Baidu map SDK's MapPoi (not on Maven Central): the stand-in map shows no
// points of interest, so none is ever clicked and the type has no members.
public class MapPoi {
}
