// Stand-in for the OM SDK's public obstruction purpose name (not served): the same enum as the obfuscated adsession.g.
package com.iab.omid.library.jungroup.adsession

typealias FriendlyObstructionPurpose = g
