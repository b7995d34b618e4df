// Stand-in for the OM SDK's public partner name (not served): the same class as the obfuscated adsession.j.
package com.iab.omid.library.jungroup.adsession

typealias Partner = j
