package kernal.idcard.android;

/**
 * Stand-in for the card-information holder of the outside kernal.idcard.android SDK (not the SDK
 * itself): the tree only creates it and hands it to RecogService.a_2.a(c), which leaves it empty.
 */
public class c {
}
