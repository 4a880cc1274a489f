// Stand-in for AndroidX fragment's transition info (shrunk name androidx.fragment.app.m_2;
// androidx.fragment is not on this build's class path): whether it is a pop.
package androidx.fragment.app;

public class m_2 {
    public boolean isPop;
}
