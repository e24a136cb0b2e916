// Stand-in for the Realtime Database's ValueEventListener (under the name the code uses).
package a9;

import com.google.firebase.database.a_2;

public interface h_2 {
    void onDataChange(a_2 snapshot);

    void onCancelled(a9.a_2 error);
}
