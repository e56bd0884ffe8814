/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package dev.lorbevex.ParserM3U;

@com.android.tools.r8.annotations.SynthesizedClassV2(kind=13, versionHash="79350b666c61fb98f585652cf8eb3be7850d2ab8c16c1e890d0171be2ca2d761")
public final class Entry_IA {
    public Entry_IA() {}
}
