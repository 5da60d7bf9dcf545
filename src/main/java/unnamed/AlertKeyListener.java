package unnamed;

/** The key listener of Utils' alert dialogs: like a progress dialog's, it keeps only the Search key. */
class AlertKeyListener extends ProgressKeyListener {
}
