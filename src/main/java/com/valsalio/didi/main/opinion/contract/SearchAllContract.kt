/*
 * Merges square-feed search and user search into one presenter and view pair, adding no members of
 * its own.
 */
package com.valsalio.didi.main.opinion.contract

interface SearchAllContract{

    interface Presenter:SquareContract.Presenter,SearchUserContract.Presenter{}

    interface View:SearchSquareContract.View,SearchUserContract.View{}
}
