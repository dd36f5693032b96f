/*
 * Builds a marker factory for JPEG 2000 codestreams by registering one creator per marker code in
 * the constructor. The creators are static, so every factory instance registers the same eighteen
 * creator objects. Each register call pairs the decimal second byte of a 0xFF-prefixed code with
 * the creator for that marker type.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.java.EventSource;
import com.cytania.reader.jp2.JP2Constants;
import com.cytania.reader.marker.MarkerFactory;

public class JP2_MarkerFactory extends MarkerFactory implements JP2Constants {

    /**
     * Each creator is created once when the class loads, so any state it kept would be shared by
     * all factories and all streams.
     */
    static final COCMarkerCreator cocHandler = new COCMarkerCreator();
    static final CODMarkerCreator codHandler = new CODMarkerCreator();
    static final COMMarkerCreator comHandler = new COMMarkerCreator();
    static final CRGMarkerCreator crgHandler = new CRGMarkerCreator();
    static final EOCMarkerCreator eocHandler = new EOCMarkerCreator();
    static final EPHMarkerCreator ephHandler = new EPHMarkerCreator();
    static final PLMMarkerCreator plmHandler = new PLMMarkerCreator();
    static final PLTMarkerCreator pltHandler = new PLTMarkerCreator();
    static final POCMarkerCreator pocHandler = new POCMarkerCreator();
    static final PPMMarkerCreator ppmHandler = new PPMMarkerCreator();
    static final QCCMarkerCreator qccHandler = new QCCMarkerCreator();
    static final QCDMarkerCreator qcdHandler = new QCDMarkerCreator();
    static final SIZMarkerCreator sizHandler = new SIZMarkerCreator();
    static final SOCMarkerCreator socHandler = new SOCMarkerCreator();
    static final SODMarkerCreator sodHandler = new SODMarkerCreator();
    static final SOPMarkerCreator sopHandler = new SOPMarkerCreator();
    static final SOTMarkerCreator sotHandler = new SOTMarkerCreator();
    static final TLMMarkerCreator tlmHandler = new TLMMarkerCreator();

    public JP2_MarkerFactory() {
        // Codes are given as decimal second bytes: 83 is 0x53 (COC), 146 is 0x92 (EPH), 217 is
        // 0xD9 (EOC) and 144 is 0x90 (SOT).
        register(83, cocHandler);
        register(82, codHandler);
        register(100, comHandler);
        register(99, crgHandler);
        register(217, eocHandler);
        register(146, ephHandler);
        register(87, plmHandler);
        register(88, pltHandler);
        register(95, pocHandler);
        register(96, ppmHandler);
        register(93, qccHandler);
        register(92, qcdHandler);
        register(81, sizHandler);
        register(79, socHandler);
        register(147, sodHandler);
        register(145, sopHandler);
        register(144, sotHandler);
        register(85, tlmHandler);
    }
}
