// Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (not served by a registry). The app
// only declares fields of this type and never calls it.
package com.tencent.tauth;

public class Tencent {
}
