// Stand-in for the VPN SDK (no registry serves it): its result callback, a() for an error, b() for the result.
package e.b.q.q;

import androidx.annotation.NonNull;

import e.b.q.t.r;

public interface b_2<T> {
    void a(@NonNull r error);

    void b(@NonNull T result);
}
