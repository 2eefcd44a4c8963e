// Stand-in for the viewability analytics' start options (an ad service's internals, not rebuilt
// here): the files only pass them on, so the stand-in holds none.
package com.moat.analytics.mobile.cha;

public class MoatOptions {
}
