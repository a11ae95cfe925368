// Stand-in for the lock service library's listener.
package com.noke.nokemobilelibrary;

public interface t {
    void a(c_2 found);
    void b(c_2 connected);
    void c(c_2 unlocked);
    void d(c_2 refused);
}
