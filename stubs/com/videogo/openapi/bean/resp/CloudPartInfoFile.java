// Stand-in for the Ezviz open SDK's CloudPartInfoFile (com.videogo.openapi.bean.resp): written from the app's calls
// only. The app names it only as a list element type.
package com.videogo.openapi.bean.resp;

public class CloudPartInfoFile {
}
