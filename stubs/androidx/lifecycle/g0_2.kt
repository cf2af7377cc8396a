// Stand-in for a lifecycle library holder (outside code that can't be had).
package androidx.lifecycle

class g0_2
