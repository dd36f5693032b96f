/*
 * Implements the marker factory hook that builds a TLMMarker from the given input at the given
 * pointer, passing both through unchanged.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class TLMMarkerCreator implements MarkerFactory.MarkerCreator
{

	public Marker createMarker(RandomAccessInput ri, long pointer) throws IOException
	{
		TLMMarker marker = new TLMMarker(ri, pointer);
		return marker;
	}

}
