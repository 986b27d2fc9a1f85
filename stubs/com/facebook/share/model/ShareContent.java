// Stand-in for the Facebook SDK's ShareContent: something to share.
package com.facebook.share.model;

public abstract class ShareContent {
}
