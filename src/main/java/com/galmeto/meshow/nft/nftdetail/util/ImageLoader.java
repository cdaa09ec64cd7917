/*
 * Declares an empty utility class in the NFT detail package, with no members.
 */
package com.galmeto.meshow.nft.nftdetail.util;

public class ImageLoader {
}
