// Stand-in for an AndroidX string helper, which no registry here serves: it joins two strings.
package androidx.concurrent.futures;

public final class a_2 {
    private a_2() {
    }

    public static String o(String first, String second) {
        return first + second;
    }
}
