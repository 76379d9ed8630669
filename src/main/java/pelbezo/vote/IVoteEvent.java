/*
 * Observer the vote object notifies of status changes and answer clears.
 */
package pelbezo.vote;

public interface IVoteEvent {

    void onVoteSetStatus(int bStatus, int _dwOldStatus);
    void onVoteCleanAns();
}
