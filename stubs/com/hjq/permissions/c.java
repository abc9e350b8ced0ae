package com.hjq.permissions;

import java.util.List;

/** Stand-in for the permission library's callback: a with the granted, b with the denied ones. */
public interface c {
    void a(List<String> permissions, boolean isAll);

    void b(List<String> permissions, boolean isNeverAsk);
}
