package com.ixvoza.easyrider.service.rest;

import B2.a_2;
import B2.i_2;
import B2.k_2;
import B2.o_2;

import g2.C_2;
import g2.E_2;

import z2.b_2;

/**
 * Declares one call whose body is declared as UTF-8 XML content.
 */
public interface SoapRestInterface {
    @k_2("Content-Type: application/xml; charset=utf-8") @o_2("./") b_2<E_2> sendRequest(@i_2("Authorization") String authorization, @a_2 C_2 body);
}
