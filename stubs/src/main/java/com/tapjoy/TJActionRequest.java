// Stand-in for the Tapjoy SDK's action request (an ad service that is not rebuilt here): the type
// that TJPlacementListener's purchase and reward requests carry. This stand-in never makes one.
package com.tapjoy;

public interface TJActionRequest {
}
